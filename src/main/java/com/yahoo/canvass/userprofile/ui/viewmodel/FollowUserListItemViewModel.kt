/*
 * Wraps one FollowUser as a list row, exposing the author built from it and the follow and self
 * flags read once at construction. areItemsTheSame matches rows by guid and areContentsTheSame by
 * equality of the whole FollowUser, which suits a list diff. Clicks go to a weakly held listener,
 * and a signed-out user's follow click asks for sign-in instead.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel

import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.utils.UserAuthUtils
import com.yahoo.canvass.userprofile.data.entity.follow.FollowUser
import com.yahoo.canvass.userprofile.interfaces.FollowUserListItemClickListener
import java.lang.ref.WeakReference

internal class FollowUserListItemViewModel(private val followUser: FollowUser, listener: FollowUserListItemClickListener) {

    val author: Author? = followUser.toAuthor()
    private val following: Boolean = followUser.isFollowing
    private val self: Boolean = followUser.isSelf
    /**
     * Held weakly, so this row does not keep the listener alive; once it is collected, clicks do
     * nothing.
     */
    private val listenerRef: WeakReference<FollowUserListItemClickListener> = WeakReference(listener)

    fun areItemsTheSame(viewModel: FollowUserListItemViewModel) =
        followUser.guid == viewModel.followUser.guid

    fun areContentsTheSame(viewModel: FollowUserListItemViewModel) =
        followUser == viewModel.followUser

    fun isFollowing() = following

    fun isSelf() = self

    fun onFollowButtonClicked(position: Int) {
        if (UserAuthUtils.isUserSignedIn().not()) {
            listenerRef.get()?.onUserSignInRequired()
            return
        }
        listenerRef.get()?.onFollowButtonClicked(followUser, position)
    }

    fun onListItemClicked() {
        listenerRef.get()?.onListItemClicked(followUser)
    }

}
