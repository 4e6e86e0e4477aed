/*
 * Fills a profile header (avatar, name, follow button and four counters) by observing LiveData on
 * a UserProfileViewModel. observeViewModel registers three lifecycle-bound observers, and each one
 * routes its values into a private bind helper. Separately, setClickListener sends taps on four
 * child views to a UserProfileHeaderViewClickListener. The two calls do not depend on each other.
 * The counters group is revealed only when the first meta value arrives.
 */
package com.yahoo.canvass.userprofile.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.utils.StringUtils
import com.yahoo.canvass.userprofile.data.entity.useractivity.meta.UserActivityMeta
import com.yahoo.canvass.userprofile.ui.viewmodel.UserProfileViewModel
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils
import com.yahoo.canvass.userprofile.utils.combineWith
import com.yahoo.canvass.userprofile.utils.toVisibleOrGone
import com.yahoo.canvass.userprofile.utils.toVisibleOrInvisible

class UserProfileHeaderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val followButton: TextView
    private val group: View
    private val commentCountText: TextView
    private val likesReceivedText: TextView
    private val followersCountText: TextView
    private val followingCountText: TextView
    private val profileImage: ImageView
    private val nameText: TextView
    private val backButton: View

    init {
        // Inflating with this as root attaches the children here, so the lookups below must follow
        // it.
        View.inflate(context, R.layout.canvass_user_profile_header_view, this)

        followButton = findViewById(R.id.user_profile_header_follow_button)
        group = findViewById(R.id.user_profile_header_group)
        commentCountText = findViewById(R.id.user_profile_header_comment_count)
        likesReceivedText = findViewById(R.id.user_profile_header_likes_received_count)
        followersCountText = findViewById(R.id.user_profile_header_followers_count)
        followingCountText = findViewById(R.id.user_profile_header_following_count)
        profileImage = findViewById(R.id.user_profile_header_image)
        nameText = findViewById(R.id.user_profile_header_name)
        backButton = findViewById(R.id.user_profile_header_back_button)
    }

    /**
     * All three button properties depend on isFollowing. True gives the "following" background,
     * the following string and white text; false gives the follow background, the follow string
     * and the follow text color.
     */
    private fun bindMeta(view: UserProfileHeaderView, meta: UserActivityMeta) {
        val isFollowing = meta.isFollowing
        val followButton = view.followButton
        followButton.background = ContextCompat.getDrawable(followButton.context, if (isFollowing)
            R.drawable.canvass_user_profile_header_following_button
        else
            R.drawable.canvass_user_profile_header_follow_button)

        @StringRes val textRes = if (isFollowing) R.string.canvass_following else R.string.canvass_follow
        followButton.text = followButton.resources.getString(textRes)

        @ColorRes val colorRes = if (isFollowing) R.color.solid_white else R.color.canvass_user_profile_header_follow_text_color
        followButton.setTextColor(ContextCompat.getColor(followButton.context, colorRes))

        // Reveals the counters group once meta has arrived; nothing in this class hides it again.
        view.group.visibility = true.toVisibleOrInvisible()

        // Each count is passed both as the plural selector and as the format argument. For
        // example, 1 picks the singular form and prints 1, while 5 picks the plural form and
        // prints 5.
        view.commentCountText.text = view.resources.getQuantityString(R.plurals.canvass_user_profile_header_comment_count, meta.totalCommentCount, meta.totalCommentCount)
        view.likesReceivedText.text = view.resources.getQuantityString(R.plurals.canvass_user_profile_header_likes_received_count, meta.upVoteReceived, meta.upVoteReceived)
        view.followersCountText.text = view.resources.getQuantityString(R.plurals.canvass_user_profile_header_followers_count, meta.followerCount, meta.followerCount)
        view.followingCountText.text = view.resources.getQuantityString(R.plurals.canvass_user_profile_header_following_count, meta.followeeCount, meta.followeeCount)
    }

    /**
     * A true b hides the follow button (GONE), and a false b shows it.
     */
    private fun applyHasLoaded(view: UserProfileHeaderView, b: Boolean) {
        view.followButton.visibility = (!b).toVisibleOrGone()
    }

    /**
     * The display name is parsed as HTML, the same way as message content.
     */
    private fun bindAuthor(view: UserProfileHeaderView, author: Author) {
        ViewBindingUtils.loadProfileImage(view.profileImage, author)
        view.nameText.text = StringUtils.fromHtml(author.displayName)
    }

    private fun onFollowClick(listener: UserProfileHeaderViewClickListener, view: View) {
        listener.onFollowButtonClicked()
    }

    private fun onBackClick(listener: UserProfileHeaderViewClickListener, view: View) {
        listener.onBackButtonClicked()
    }

    private fun onFollowersClick(listener: UserProfileHeaderViewClickListener, view: View) {
        listener.onFollowersButtonClicked()
    }

    private fun onFollowingClick(listener: UserProfileHeaderViewClickListener, view: View) {
        listener.onFollowingButtonClicked()
    }

    /**
     * A null vm returns without registering anything. Observers stop with the owner's lifecycle.
     */
    fun observeViewModel(vm: UserProfileViewModel?, owner: LifecycleOwner) {
        if (vm == null) {
            return
        }
        vm.meta.observe(owner, Observer { meta -> bindMeta(this@UserProfileHeaderView, meta) })
        // The result is true when loading is not finished (false or null) or when the profile is
        // the viewer's own, and true hides the follow button. For example, hasLoaded=true with
        // isSelf=false gives false, so the button shows; hasLoaded=true with isSelf=true gives
        // true, so it is hidden.
        vm.hasLoaded.combineWith(vm.isSelf) { hasLoaded, isSelf -> hasLoaded != true || isSelf == true }
                .observe(owner, Observer { if (it != null) applyHasLoaded(this@UserProfileHeaderView, it) })
        vm.author.observe(owner, Observer { author -> bindAuthor(this@UserProfileHeaderView, author) })
    }

    /**
     * Each call replaces the listeners on these four views. The click handlers pass on no view and
     * no data, only the event.
     */
    fun setClickListener(listener: UserProfileHeaderViewClickListener) {
        followButton.setOnClickListener { view -> this@UserProfileHeaderView.onFollowClick(listener, view) }
        backButton.setOnClickListener { view -> this@UserProfileHeaderView.onBackClick(listener, view) }
        followersCountText.setOnClickListener { view -> this@UserProfileHeaderView.onFollowersClick(listener, view) }
        followingCountText.setOnClickListener { view -> this@UserProfileHeaderView.onFollowingClick(listener, view) }
    }

    /**
     * Callbacks take no arguments, so the implementer must look up any profile state it needs on
     * its own.
     */
    interface UserProfileHeaderViewClickListener {

        fun onFollowButtonClicked()

        fun onBackButtonClicked()

        fun onFollowersButtonClicked()

        fun onFollowingButtonClicked()
    }
}
