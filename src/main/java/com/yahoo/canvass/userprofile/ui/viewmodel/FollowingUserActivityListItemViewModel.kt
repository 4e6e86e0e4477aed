/*
 * Wraps one activity of a followed user as an activity list row, taking its type, time and author
 * from the wrapped activity. Two rows are the same item when their wrappers are equal, and have
 * the same contents when their createdAt values match. A row of any other kind never matches
 * either check. A profile click goes to the weakly held listener and is dropped when there is no
 * author or the listener has been collected.
 */
package com.yahoo.canvass.userprofile.ui.viewmodel

import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.userprofile.data.entity.useractivity.stream.UserActivityWrapper
import com.yahoo.canvass.userprofile.interfaces.FollowingUserActivityListItemClickListener
import java.lang.ref.WeakReference

internal class FollowingUserActivityListItemViewModel(val userActivityWrapper: UserActivityWrapper,
                                                      listener: FollowingUserActivityListItemClickListener) : ActivityListItemViewModel() {

    override val type: String? = userActivityWrapper.userActivity.type
    val createdAt: Long? = userActivityWrapper.userActivity.createdAt
    val author: Author? = userActivityWrapper.activityEntity.author
    private val listenerRef: WeakReference<FollowingUserActivityListItemClickListener> = WeakReference(listener)

    override fun areItemsTheSame(viewModel: ActivityListItemViewModel): Boolean = when (viewModel) {
        is FollowingUserActivityListItemViewModel -> userActivityWrapper == viewModel.userActivityWrapper
        else -> false
    }

    override fun areContentsTheSame(viewModel: ActivityListItemViewModel): Boolean = when (viewModel) {
        is FollowingUserActivityListItemViewModel -> createdAt == viewModel.createdAt
        else -> false
    }

    fun onUserProfileClicked() {
        author?.let {
            listenerRef.get()?.onUserProfileClicked(it)
        }
    }

}
