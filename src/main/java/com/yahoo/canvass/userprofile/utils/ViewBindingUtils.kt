/*
 * Static helpers that push model values into views. Image loads go through Glide with the
 * library's placeholder. Vote, reply and activity icons are set as start-side compound drawables
 * or image resources, and times and headings are set as text. Helpers that take nullable model
 * values fall back to a cleared or default image, empty text or zero instead of failing. The
 * user's vote is compared against the strings UP and DOWN.
 */
package com.yahoo.canvass.userprofile.utils

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetail
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage
import com.yahoo.canvass.stream.data.entity.message.LinkMessageDetail
import com.yahoo.canvass.stream.utils.ImagePicker
import com.yahoo.canvass.stream.utils.ImageUtils
import com.yahoo.canvass.stream.utils.IntegerUtils
import com.yahoo.canvass.stream.utils.TimeFormatUtils
import com.yahoo.canvass.userprofile.data.entity.useractivity.stream.UserActivityWrapper
import com.yahoo.canvass.userprofile.enums.ActivityStreamType

/**
 * Binds message, vote and profile values to the views of the stream, carousel and profile screens.
 */
object ViewBindingUtils {

    /**
     * Any vote other than these two strings, including null, shows neither vote as chosen.
     */
    private const val VOTE_UP = "UP"
    private const val VOTE_DOWN = "DOWN"

    /**
     * Loads the best fitting resolution of the image for the available size, with the placeholder
     * colour while it loads.
     */
    @JvmStatic
    @JvmOverloads
    fun loadImage(
        imageView: ImageView,
        image: ImageMessageDetailsImage?,
        availableWidth: Int,
        availableHeight: Int = -1,
        fitHeight: Boolean = true,
        transformations: Set<BitmapTransformation> = emptySet(),
        listener: RequestListener<Drawable>? = null
    ) {
        image ?: return
        // The picker chooses one of the image's resolutions by the available width and height;
        // height is -1 when the caller gives none.
        val displayImage = ImagePicker.getBestDisplayImageWithDefault(image, availableWidth, availableHeight)
        // Setting the view height before the load reserves the image's space. For example, a
        // picked height of 300 sets the view to 300 pixels. A zero height, or a view without
        // layout params, leaves the layout as it is.
        if (fitHeight && displayImage.height > 0) {
            imageView.layoutParams = imageView.layoutParams?.apply { height = displayImage.height }
        }
        var options = RequestOptions().placeholder(ImageUtils.getPlaceholderImage(imageView.context))
        // An empty set leaves the options untouched; otherwise every transformation is applied in
        // the set's iteration order.
        if (transformations.isNotEmpty()) options = options.transform(*transformations.toTypedArray())
        Glide.with(imageView).load(displayImage.url).apply(options).listener(listener).into(imageView)
    }

    @JvmStatic
    @JvmOverloads
    fun loadImage(imageView: ImageView, imageMessageDetail: ImageMessageDetail?, availableWidth: Int, listener: RequestListener<Drawable>? = null) {
        loadImage(imageView, imageMessageDetail?.imageMessageDetailsImage, availableWidth, listener = listener)
    }

    /**
     * Loads the link's first cover image, or clears the view when the link has none.
     */
    @JvmStatic
    @JvmOverloads
    fun loadLinkImage(imageView: ImageView, linkMessageDetail: LinkMessageDetail?, transformations: Set<BitmapTransformation> = emptySet()) {
        // Only the first cover image is used. A missing detail, an empty cover list, or a null or
        // blank URL clears the view instead, so a recycled row drops the previous link's image.
        val url = linkMessageDetail?.coverImages?.firstOrNull()?.url
        if (url.isNullOrBlank()) {
            imageView.setImageDrawable(null)
            return
        }
        var options = RequestOptions().placeholder(ImageUtils.getPlaceholderImage(imageView.context))
        if (transformations.isNotEmpty()) options = options.transform(*transformations.toTypedArray())
        Glide.with(imageView).load(url).apply(options).into(imageView)
    }

    /**
     * Loads the author's picture in a circle, or the default avatar when there is none.
     */
    @JvmStatic
    fun loadProfileImage(imageView: ImageView, author: Author?) {
        // The circle crop shapes the picture, and the default avatar is shown both while loading
        // and when the load fails.
        Glide.with(imageView)
            .load(author?.profileImage?.uri)
            .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.canvass_default_avatar).error(R.drawable.canvass_default_avatar))
            .into(imageView)
    }

    @JvmStatic
    fun setVoteCount(textView: TextView, count: Int?) {
        // A null count shows as 0; IntegerUtils formats the number for display.
        textView.text = IntegerUtils.formatNum(count ?: 0)
    }

    @JvmStatic
    fun setThumbsUpIcon(textView: TextView, vote: String?) {
        // The view is marked selected only when the vote is UP; DOWN or null leaves it unselected.
        setVoteIcon(textView, R.drawable.canvass_thumbs_up, vote == VOTE_UP)
    }

    @JvmStatic
    fun setThumbsDownIcon(textView: TextView, vote: String?) {
        setVoteIcon(textView, R.drawable.canvass_thumbs_down, vote == VOTE_DOWN)
    }

    /**
     * Colours the vote's icon when the user's vote is the given one.
     */
    @JvmStatic
    fun setVoteTint(textView: TextView, vote: String?, voteType: String) {
        // The chosen vote's icon takes the selected colour; otherwise it takes the text's current
        // colour so it matches the label.
        val color = if (vote == voteType) ContextCompat.getColor(textView.context, R.color.canvass_vote_selected) else textView.currentTextColor
        // SRC_IN replaces the drawable's colours with the tint while keeping its shape; every set
        // compound drawable slot is tinted and empty slots are skipped.
        textView.compoundDrawablesRelative.filterNotNull().forEach { it.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) }
    }

    @JvmStatic
    fun setReplyCountIcon(textView: TextView) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.canvass_reply, 0, 0, 0)
    }

    @JvmStatic
    fun setIsActiveTab(tab: View, isActive: Boolean) {
        tab.isSelected = isActive
        // Inactive tabs are also drawn at half opacity.
        tab.alpha = if (isActive) 1f else INACTIVE_TAB_ALPHA
    }

    /**
     * The reply icon for replies, the thumbs-up icon for votes and nothing for other activity.
     */
    @JvmStatic
    fun setActivityIcon(imageView: ImageView, type: String?) {
        // Both UPVOTE and VOTE map to the thumbs-up icon. Any other type, including null, gives
        // resource 0, which clears the image.
        val icon = when (type) {
            "REPLY" -> R.drawable.canvass_reply
            "UPVOTE", "VOTE" -> R.drawable.canvass_thumbs_up
            else -> 0
        }
        imageView.setImageResource(icon)
    }

    @JvmStatic
    fun setCreatedAt(textView: TextView, createdAt: Long?) {
        // createTs is in epoch seconds, as the board's messages' times are.
        textView.text = createdAt?.let { TimeFormatUtils.getAbbrRelativeTime(textView.context, it) } ?: ""
    }

    /**
     * The title of the board the activity happened on.
     */
    @JvmStatic
    fun setActivityHeading(textView: TextView, userActivityWrapper: UserActivityWrapper?) {
        // Missing activity or context info sets empty text, so a recycled row doesn't keep an old
        // heading.
        textView.text = userActivityWrapper?.contextInfo?.displayText ?: ""
    }

    @JvmStatic
    fun setEmptyUserActivityStreamIcon(imageView: ImageView, isSelf: Boolean, type: ActivityStreamType) {
        // Following activity shows the default avatar; the user's own activity shows the reply
        // icon.
        imageView.setImageResource(if (type == ActivityStreamType.FOLLOWING_ACTIVITY) R.drawable.canvass_default_avatar else R.drawable.canvass_reply)
    }

    @JvmStatic
    fun setEmptyUserActivityStreamText(textView: TextView, isSelf: Boolean, type: ActivityStreamType, displayName: String?) {
        textView.setText(R.string.canvass_start_conversation)
    }

    /**
     * Passing 0 for the other three slots clears any top, end and bottom drawables before the
     * selection state is set.
     */
    private fun setVoteIcon(textView: TextView, iconResource: Int, selected: Boolean) {
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconResource, 0, 0, 0)
        textView.isSelected = selected
    }

    private const val INACTIVE_TAB_ALPHA = 0.5f
}
