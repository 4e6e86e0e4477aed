/*
 * Renders one user-activity message row. The constructor inflates a layout into this
 * ConstraintLayout and caches its child views. bindViewModel then fills those views from a
 * UserActivityMessageViewModel and wires each clickable child to the matching callback on that
 * model. A null model returns early, so whatever was bound before stays in place. The attached
 * image is loaded at the image view's measured width, which is read once after layout and then
 * reused by later binds.
 */
package com.yahoo.canvass.userprofile.ui.widget

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.utils.StringUtils
import com.yahoo.canvass.stream.utils.ThemeUtils
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityMessageViewModel
import com.yahoo.canvass.userprofile.utils.ViewBindingUtils
import com.yahoo.canvass.userprofile.utils.toVisibleOrGone

class UserActivityMessageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Measured width of imageMessage in pixels. It stays 0 until the first posted load reads it,
     * and a nonzero value lets later binds load the image at once instead of posting.
     */
    private var imageWidth: Int = 0
    private val profileImage: ImageView
    private val messageText: TextView
    private val moreOptionsButton: ImageView
    private val linkMessageView: View
    private val linkImage: ImageView
    private val linkCaption: TextView
    private val linkUrl: TextView
    private val imageMessage: ImageView
    private val thumbsUp: TextView
    private val thumbsDown: TextView
    private val replyButton: TextView
    private val linkBackgroundSelector: View

    init {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById lookups below only work after this call.
        View.inflate(context, R.layout.canvass_user_activity_message_view, this)

        profileImage = findViewById(R.id.user_activity_profile_image)
        messageText = findViewById(R.id.user_activity_message)
        moreOptionsButton = findViewById(R.id.user_activity_message_more_options)
        linkMessageView = findViewById(R.id.user_activity_link_message)
        linkImage = findViewById(R.id.user_activity_link_image)
        linkCaption = findViewById(R.id.user_activity_link_caption)
        linkUrl = findViewById(R.id.user_activity_link_url)
        imageMessage = findViewById(R.id.user_activity_image_message)
        thumbsUp = findViewById(R.id.user_activity_thumbs_up)
        thumbsDown = findViewById(R.id.user_activity_thumbs_down)
        replyButton = findViewById(R.id.user_activity_reply)
        linkBackgroundSelector = findViewById(R.id.user_activity_link_background_selector)
    }

    /**
     * Returns the same cached upvote view on every read, for code outside this class.
     */
    val userActivityThumbsUp: TextView
        get() = thumbsUp

    val userActivityThumbsDown: TextView
        get() = thumbsDown

    /**
     * Forwards a tap on the more-options button to the bound model.
     */
    private fun onMoreOptionsClick(model: UserActivityMessageViewModel, view: View) {
        model.onMoreOptionsClicked()
    }

    /**
     * Runs from a runnable posted to imageMessage, so measuredWidth comes from a finished layout
     * pass. Storing it in imageWidth makes the next bind take the direct branch.
     */
    private fun loadImageMessage(view: UserActivityMessageView, model: UserActivityMessageViewModel) {
        view.imageWidth = view.imageMessage.measuredWidth
        ViewBindingUtils.loadImage(
                view.imageMessage, model.imageMessage, view.imageWidth)
    }

    private fun onUserProfileClick(model: UserActivityMessageViewModel, view: View) {
        model.onUserProfileClicked()
    }

    private fun onMessageClick(model: UserActivityMessageViewModel, view: View) {
        model.onMessageClicked()
    }

    private fun onLinkMessageClick(model: UserActivityMessageViewModel, view: View) {
        model.onLinkMessageClicked()
    }

    private fun onImageMessageClick(model: UserActivityMessageViewModel, view: View) {
        model.onImageMessageClicked()
    }

    private fun onUpVoteClick(model: UserActivityMessageViewModel, view: View) {
        model.onUpVoteClicked()
    }

    private fun onDownVoteClick(model: UserActivityMessageViewModel, view: View) {
        model.onDownVoteClicked()
    }

    private fun onReplyClick(model: UserActivityMessageViewModel, view: View) {
        model.onReplyButtonClicked()
    }

    /**
     * Listeners set below capture vm, so each bind replaces them with closures over the new model.
     * A null vm leaves both the old content and the old listeners attached.
     */
    fun bindViewModel(vm: UserActivityMessageViewModel?) {
        if (vm == null) {
            return
        }

        ViewBindingUtils.loadProfileImage(profileImage, vm.author)

        messageText.text = StringUtils.fromHtml(vm.message?.details?.content)

        // Hides the text (GONE) when content is null, empty or only whitespace. For example, "  "
        // gives GONE and "hi" gives VISIBLE.
        messageText.visibility = (!vm.message?.details?.content.isNullOrBlank()).toVisibleOrGone()

        val color = ThemeUtils.getSecondaryTextColor(context)
        // mutate() gives this button its own drawable state, so the color filter does not tint
        // other views that share the same drawable resource.
        val drawable = moreOptionsButton.drawable.mutate()
        drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        moreOptionsButton.setOnClickListener { view -> this@UserActivityMessageView.onMoreOptionsClick(vm, view) }

        // Without a link message the block is GONE, but the image, caption and URL are still
        // passed the null values.
        linkMessageView.visibility = (vm.linkMessage != null).toVisibleOrGone()
        ViewBindingUtils.loadLinkImage(linkImage, vm.linkMessage)
        linkCaption.text = vm.linkMessage?.description
        linkUrl.text = vm.linkMessage?.url

        imageMessage.visibility = (vm.imageMessage != null).toVisibleOrGone()
        // A width of 0 means this instance has not been measured yet, so the load waits for
        // layout. For example, the first bind posts and records a width such as 1080, and later
        // binds load directly at 1080.
        if (imageWidth == 0) {
            imageMessage.post { this@UserActivityMessageView.loadImageMessage(this@UserActivityMessageView, vm) }
        } else {
            ViewBindingUtils.loadImage(imageMessage, vm.imageMessage, imageWidth)
        }

        // Counts come from reactionStats, and the icons are chosen from the viewer's current vote.
        ViewBindingUtils.setVoteCount(thumbsUp, vm.reactionStats?.upVoteCount)
        ViewBindingUtils.setThumbsUpIcon(thumbsUp, vm.vote)
        ViewBindingUtils.setVoteCount(thumbsDown, vm.reactionStats?.downVoteCount)
        ViewBindingUtils.setThumbsDownIcon(thumbsDown, vm.vote)
        ViewBindingUtils.setReplyCountIcon(replyButton)

        // All listeners are set on every bind, including on views that are hidden for this model.
        profileImage.setOnClickListener { view -> this@UserActivityMessageView.onUserProfileClick(vm, view) }
        messageText.setOnClickListener { view -> this@UserActivityMessageView.onMessageClick(vm, view) }
        linkBackgroundSelector.setOnClickListener { view -> this@UserActivityMessageView.onLinkMessageClick(vm, view) }
        imageMessage.setOnClickListener { view -> this@UserActivityMessageView.onImageMessageClick(vm, view) }
        thumbsUp.setOnClickListener { view -> this@UserActivityMessageView.onUpVoteClick(vm, view) }
        thumbsDown.setOnClickListener { view -> this@UserActivityMessageView.onDownVoteClick(vm, view) }
        replyButton.setOnClickListener { view -> this@UserActivityMessageView.onReplyClick(vm, view) }
    }
}
