/*
 * Measures and positions the children of a comment row by hand, with no inflated layout rules: a
 * header (title, author image, name, time, share, more options), the comment text with its expand
 * control, user labels, a typing indicator, a footer (thumbs up, thumbs down, reply) and a
 * view-all-replies control. Each measure helper takes the width already used and returns the
 * height it consumed, and each layout helper takes a running top and returns the next one, so
 * callers chain them from top to bottom. setupHeaderAndFooterViews has to run before any measure
 * or layout helper, because it binds the lateinit child fields. Layout records replyBorderTop,
 * leftOfLayout, rightOfLayout and contentBottom, which drawReplyMessageLeftBorder later reads to
 * draw the reply divider. isReply shifts the header and text right by the reply indentation.
 */
package com.yahoo.canvass.stream.ui.view.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.api.CustomTheme
import com.yahoo.canvass.stream.data.service.CanvassInjector
import com.yahoo.canvass.stream.ui.view.enums.ScreenName
import com.yahoo.canvass.stream.utils.CanvassParamsProvider
import com.yahoo.canvass.stream.utils.DisplayUtils
import com.yahoo.canvass.stream.utils.ThemeUtils
import kotlin.math.max

abstract class CommentLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    /**
     * These pixel sizes are read from resources once, at construction, and never change
     * afterwards.
     */
    private val commentsHeaderMargin: Int = context.resources.getDimensionPixelSize(R.dimen.canvass_comments_header_margin)
    protected val authorImageMarginEnd: Int = context.resources.getDimensionPixelSize(R.dimen.canvass_input_margin)
    protected val commentsMargin: Int = context.resources.getDimensionPixelSize(R.dimen.canvass_comments_margin)
    private val replyDividerMargin: Int = context.resources.getDimensionPixelSize(R.dimen.canvass_reply_divider_margin)
    private val textMarginTop: Int = context.resources.getDimensionPixelSize(R.dimen.canvass_text_margin_top)
    private val titleMarginEnd: Int = context.resources.getDimensionPixelSize(R.dimen.canvass_title_margin_end)
    /**
     * replyBorderTop and contentBottom are written only by the layout helpers. Drawing the border
     * before the first layout therefore uses 0 for both.
     */
    private var replyBorderTop = 0
    private var contentBottom = 0
    /**
     * Set in layoutCommentsHeader: leftOfLayout is the x just past the author image plus
     * authorName's horizontal margins, and rightOfLayout is r minus commentsMargin in the parent's
     * coordinates.
     */
    protected var leftOfLayout = 0
    protected var rightOfLayout = 0
    /**
     * This stays false unless setIsReply is called on one of the four screens it accepts.
     */
    private var isReply = false

    private lateinit var authorName: TextView
    private lateinit var commentTitle: TextView
    private lateinit var createdTime: TextView
    private lateinit var commentText: TextView
    private lateinit var moreOptions: ImageView
    private lateinit var replyIcon: TextView
    private lateinit var authorImage: View
    private lateinit var commentsShare: View
    private lateinit var expand: View
    /**
     * These nullable children may be absent from a given layout. Their measure helpers then return
     * 0, and their layout helpers return the top or contentBottom unchanged.
     */
    private var commentUserLabels: RecyclerView? = null
    private lateinit var thumbsUpCount: View
    private lateinit var thumbsDownCount: View
    private var typingIndicatorLoader: View? = null
    private var typingIndicatorUserCount: View? = null
    private var viewAllReplies: View? = null

    protected var customTheme: CustomTheme = CanvassInjector.getDaggerStreamComponent().customTheme()

    /**
     * Writes width and height straight into the existing layout params without requesting a
     * layout, so the new size only shows on the next measure pass. authorImage must already be
     * bound, or the lateinit access throws.
     */
    private fun updateAuthorImageSize() {
        val authorImageSize = resources.getDimensionPixelSize(if (isReply) R.dimen.canvass_replies_author_image_size else R.dimen.canvass_comments_author_image_size)
        authorImage.layoutParams.height = authorImageSize
        authorImage.layoutParams.width = authorImageSize
    }

    /**
     * The paint is built on first use, through the open initializePaint, so a subclass override is
     * honoured and resources are read only when the border is first drawn.
     */
    private val lazyPaint = lazy { initializePaint() }

    private val paint: Paint by lazyPaint

    /**
     * Example: left 16, an indentation of 40 from DisplayUtils and a replyDividerMargin of 8 give
     * 64 for a reply, and 16 otherwise.
     */
    protected fun addIndentIfReply(left: Int): Int {
        return if (isReply) left + DisplayUtils.getLeftPositionForReplyIndentation(context) + replyDividerMargin else left
    }

    /**
     * Draws a vertical line at leftOfLayout minus the full reply indent, from just below the
     * header margin down to commentsMargin above contentBottom. For example, leftOfLayout 120 and
     * an indent of 48 put the line at x = 72. Non-replies draw nothing.
     */
    protected fun drawReplyMessageLeftBorder(canvas: Canvas) {
        if (isReply) {
            val top = replyBorderTop.toFloat() + commentsHeaderMargin
            val bottom = contentBottom.toFloat() - commentsMargin
            val left = leftOfLayout.toFloat() - addIndentIfReply(0)
            val right = left
            canvas.drawLine(left, top, right, bottom, paint)
        }
    }

    /**
     * MarginLayoutParams is required here, because every helper casts a child's layoutParams to
     * MarginLayoutParams and any other type would throw ClassCastException.
     */
    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        )
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    /**
     * Places thumbs up, thumbs down and reply left to right, and each visible item adds its width
     * to the width used for the next one. replyIcon is measured even when it is GONE, and only its
     * height is returned, so the thumbs heights do not affect the footer height.
     */
    protected fun getMeasuredCommentsFooterSize(widthMeasureSpec: Int, heightMeasureSpec: Int, widthUsed: Int): Int {
        var usedSize = widthUsed
        if (thumbsUpCount.visibility != GONE) {
            measureChildWithMargins(thumbsUpCount, widthMeasureSpec, usedSize, heightMeasureSpec, 0)
            usedSize += getMeasuredWidthWithMargins(thumbsUpCount)
        }
        if (thumbsDownCount.visibility != GONE) {
            measureChildWithMargins(thumbsDownCount, widthMeasureSpec, usedSize, heightMeasureSpec, 0)
            usedSize += getMeasuredWidthWithMargins(thumbsDownCount)
        }
        measureChildWithMargins(replyIcon, widthMeasureSpec, usedSize, heightMeasureSpec, 0)
        getMeasuredWidthWithMargins(replyIcon)
        return getMeasuredHeightWithMargins(replyIcon)
    }

    /**
     * Returns widthUsed as the author image's width with margins only (no indent), and heightUsed
     * as the title height plus the authorName height. The author image and time heights are not
     * counted.
     */
    protected fun getMeasuredCommentsHeaderSize(widthMeasureSpec: Int, heightMeasureSpec: Int): CustomLayoutDimensions {
        val dimensions = CustomLayoutDimensions()
        var usedHeight = 0
        var usedSize = 0
        var widthSpec = widthMeasureSpec
        // For replies, narrow the available width by the reply indentation
        if (isReply) {
            // Example: a 360 px spec with a 56 px indent becomes 304 px in the same mode.
            widthSpec = MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(widthMeasureSpec) - addIndentIfReply(0),
                    MeasureSpec.getMode(widthMeasureSpec)
            )
        }
        // The title is measured first, and its height is passed as used height so that the rest of
        // the header row measures below it.
        if (commentTitle.visibility == VISIBLE) {
            measureChildWithMargins(commentTitle, widthSpec, usedSize, heightMeasureSpec, usedHeight)
            usedHeight = getMeasuredHeightWithMargins(commentTitle)
        }
        measureChildWithMargins(authorImage, widthSpec, usedSize, heightMeasureSpec, usedHeight)
        usedSize += getMeasuredWidthWithMargins(authorImage)
        dimensions.widthUsed = usedSize
        measureChildWithMargins(createdTime, widthSpec, usedSize, heightMeasureSpec, usedHeight)
        usedSize += getMeasuredWidthWithMargins(createdTime)
        measureChildWithMargins(moreOptions, widthSpec, usedSize, heightMeasureSpec, usedHeight)
        usedSize += getMeasuredWidthWithMargins(moreOptions)
        if (commentsShare.visibility == VISIBLE) {
            measureChildWithMargins(commentsShare, widthSpec, usedSize, heightMeasureSpec, usedHeight)
            usedSize += getMeasuredWidthWithMargins(commentsShare)
        }
        // authorName is measured last, so it gets only the width left after the image, time, more
        // options and share.
        measureChildWithMargins(authorName, widthSpec, usedSize, heightMeasureSpec, usedHeight)
        usedHeight += getMeasuredHeightWithMargins(authorName)
        dimensions.heightUsed = usedHeight
        return dimensions
    }

    /**
     * Replies reserve widthUsed plus the reply indentation (without the divider margin) and count
     * textMarginTop as used height. Other comments reserve widthUsed plus commentsMargin. expand
     * is measured against widthUsed alone and stacked under the text.
     */
    protected fun getMeasuredCommentsTextViewSize(widthMeasureSpec: Int, heightMeasureSpec: Int, widthUsed: Int): Int {
        var usedHeight = 0
        if (commentText.visibility != GONE) {
            if (isReply) {
                val textViewLeftSpace = widthUsed + DisplayUtils.getLeftPositionForReplyIndentation(context)
                measureChildWithMargins(commentText, widthMeasureSpec, textViewLeftSpace, heightMeasureSpec, textMarginTop)
            } else {
                measureChildWithMargins(commentText, widthMeasureSpec, widthUsed + commentsMargin, heightMeasureSpec, usedHeight)
            }
            usedHeight = getMeasuredHeightWithMargins(commentText)
            if (isReply) {
                usedHeight += textMarginTop
            }
        }
        if (expand.visibility != GONE) {
            measureChildWithMargins(expand, widthMeasureSpec, widthUsed, heightMeasureSpec, usedHeight)
            usedHeight += getMeasuredHeightWithMargins(expand)
        }
        return usedHeight
    }

    protected fun getMeasuredCommentsTypingIndicatorSize(widthMeasureSpec: Int, heightMeasureSpec: Int, widthUsed: Int): Int {
        // The indicator needs both children to be present and visible, and otherwise it takes no
        // height.
        val typingIndicatorLoader = typingIndicatorLoader ?: return 0
        val typingIndicatorUserCount = typingIndicatorUserCount ?: return 0
        var usedHeight = 0
        if (typingIndicatorLoader.visibility != GONE && typingIndicatorUserCount.visibility != GONE) {
            measureChildWithMargins(typingIndicatorLoader, widthMeasureSpec, widthUsed, heightMeasureSpec, 0)
            // The user count is measured in the width left to the right of the loader, matching
            // where layoutCommentsTypingIndicator places it.
            measureChildWithMargins(typingIndicatorUserCount, widthMeasureSpec, widthUsed + getMeasuredWidthWithMargins(typingIndicatorLoader), heightMeasureSpec, 0)
            // The row height is the taller of the two children, both with margins.
            usedHeight = max(getMeasuredHeightWithMargins(typingIndicatorLoader), getMeasuredHeightWithMargins(typingIndicatorUserCount))
        }
        return usedHeight
    }

    protected fun getMeasuredCommentsUserLabelsSize(widthMeasureSpec: Int, heightMeasureSpec: Int, widthUsed: Int): Int {
        val commentUserLabels = commentUserLabels ?: return 0
        var usedHeight = 0
        if (commentUserLabels.visibility != GONE) {
            measureChildWithMargins(commentUserLabels, widthMeasureSpec, widthUsed, heightMeasureSpec, 0)
            usedHeight = getMeasuredHeightWithMargins(commentUserLabels)
        }
        return usedHeight
    }

    /**
     * The !! means a null view throws NullPointerException, so callers pass only bound children.
     */
    protected fun getMeasuredHeightWithMargins(view: View?): Int {
        val lp = view!!.layoutParams as MarginLayoutParams
        return view.measuredHeight + lp.topMargin + lp.bottomMargin
    }

    protected fun getMeasuredViewAllRepliesSize(widthMeasureSpec: Int, heightMeasureSpec: Int, widthUsed: Int): Int {
        val viewAllReplies = viewAllReplies ?: return 0
        var usedHeight = 0
        if (viewAllReplies.visibility != GONE) {
            measureChildWithMargins(viewAllReplies, widthMeasureSpec, widthUsed, heightMeasureSpec, 0)
            usedHeight = getMeasuredHeightWithMargins(viewAllReplies)
        }
        return usedHeight
    }

    protected fun getMeasuredWidthWithMargins(view: View?): Int {
        val lp = view!!.layoutParams as MarginLayoutParams
        // Takes the larger of the absolute and relative margins on each side. For example,
        // leftMargin 0 and marginStart 8 count as 8.
        return view.measuredWidth + max(lp.leftMargin, lp.marginStart) + max(lp.rightMargin, lp.marginEnd)
    }

    open fun initializePaint(): Paint {
        val dividerPaint = Paint()
        dividerPaint.style = Paint.Style.STROKE
        dividerPaint.strokeWidth = resources.getDimension(R.dimen.canvass_reply_divider_width)
        dividerPaint.color = ThemeUtils.getDividerColor(context)
        return dividerPaint
    }

    /**
     * Lays out the visible footer items left to right from paddingStart. contentBottom is set from
     * replyIcon's measured height even when replyIcon is GONE.
     */
    protected fun layoutCommentsFooter(paddingStart: Int, currentTop: Int): Int {
        var currentLeft = paddingStart
        if (thumbsUpCount.visibility != GONE) {
            layoutView(thumbsUpCount, currentLeft, currentTop, thumbsUpCount.measuredWidth, thumbsUpCount.measuredHeight)
            currentLeft += getMeasuredWidthWithMargins(thumbsUpCount)
        }
        if (thumbsDownCount.visibility != GONE) {
            layoutView(thumbsDownCount, currentLeft, currentTop, thumbsDownCount.measuredWidth, thumbsDownCount.measuredHeight)
            currentLeft += getMeasuredWidthWithMargins(thumbsDownCount)
        }
        if (replyIcon.visibility != GONE) {
            layoutView(replyIcon, currentLeft, currentTop, replyIcon.measuredWidth, replyIcon.measuredHeight)
        }
        contentBottom = currentTop + getMeasuredHeightWithMargins(replyIcon)
        return contentBottom
    }

    /**
     * r and l are in the parent's coordinates, so r - l is this view's width, which is used to
     * right-align more options and share in local coordinates. widthUsed is the indented left plus
     * replyDividerMargin for replies, and the x past the author image otherwise.
     */
    protected fun layoutCommentsHeader(paddingTop: Int, paddingStart: Int, r: Int, l: Int): CustomLayoutDimensions {
        var currentTop = paddingTop
        val dimensions = CustomLayoutDimensions()
        // Stored before the title is placed, so the reply divider starts at the top padding,
        // offset by commentsHeaderMargin when drawn.
        replyBorderTop = currentTop
        var currentLeft = addIndentIfReply(paddingStart)
        if (isReply) dimensions.widthUsed = currentLeft + replyDividerMargin
        if (commentTitle.visibility != GONE) {
            var commentTitleWidth = commentTitle.measuredWidth
            // Subtract end margin from commentTitleWidth
            commentTitleWidth -= titleMarginEnd
            layoutView(commentTitle, currentLeft, currentTop, commentTitleWidth, commentTitle.measuredHeight)
            currentTop += getMeasuredHeightWithMargins(commentTitle)
        }
        val authorImageWidth = authorImage.measuredWidth
        layoutView(authorImage, currentLeft, currentTop, authorImageWidth, authorImage.measuredHeight)
        currentLeft += getMeasuredWidthWithMargins(authorImage)
        if (!isReply) dimensions.widthUsed = currentLeft
        val authorNameWidth = authorName.measuredWidth
        layoutView(authorName, currentLeft, currentTop, authorNameWidth, authorName.measuredHeight)
        // This equals currentLeft plus authorName's left and right margins, because the name's
        // measured width cancels out.
        leftOfLayout = currentLeft + getMeasuredWidthWithMargins(authorName) - authorNameWidth
        currentLeft += getMeasuredWidthWithMargins(authorName)
        val createdTimeWidth = createdTime.measuredWidth
        layoutView(createdTime, currentLeft, currentTop, createdTimeWidth, createdTime.measuredHeight)
        // The layout restarts from the view's right edge, and share and more options are placed
        // leftwards from there.
        currentLeft = r - l
        if (commentsShare.visibility == VISIBLE) {
            currentLeft -= getMeasuredWidthWithMargins(commentsShare)
            val commentsShareWidth = commentsShare.measuredWidth
            // Vertically centres share against more options' height. For example, more options at
            // 48 px and share at 24 px give top + 24 - 12 = top + 12.
            val shareTop = currentTop + getMeasuredHeightWithMargins(moreOptions) / 2 - getMeasuredHeightWithMargins(commentsShare) / 2
            layoutView(commentsShare, currentLeft, shareTop, commentsShareWidth, commentsShare.measuredHeight)
        }
        currentLeft -= getMeasuredWidthWithMargins(moreOptions)
        val moreOptionsWidth = moreOptions.measuredWidth
        // authorName.top is already valid here because layoutView just placed it. more options is
        // centred on the name's vertical midpoint.
        val center = authorName.top + authorName.measuredHeight / 2
        val top = center - moreOptions.measuredHeight / 2
        layoutView(moreOptions, currentLeft, top, moreOptionsWidth, moreOptions.measuredHeight)
        rightOfLayout = r - commentsMargin
        dimensions.heightUsed = currentTop + getMeasuredHeightWithMargins(authorName)
        return dimensions
    }

    /**
     * When visible, this moves contentBottom below the view-all control, so the reply border
     * extends past it.
     */
    protected fun layoutCommentsShowMoreReplies(paddingStart: Int, currentTop: Int) {
        val viewAllReplies = viewAllReplies ?: return
        if (viewAllReplies.visibility != GONE) {
            layoutView(viewAllReplies, paddingStart, currentTop, viewAllReplies.measuredWidth, viewAllReplies.measuredHeight)
            contentBottom = currentTop + getMeasuredHeightWithMargins(viewAllReplies)
        }
    }

    protected fun layoutCommentsTextView(paddingStart: Int, currentTop: Int): Int {
        var newCurrentTop = currentTop
        // This matches the textMarginTop that getMeasuredCommentsTextViewSize counts for replies,
        // so layout and measure agree on the height.
        if (isReply) newCurrentTop += textMarginTop
        if (commentText.visibility != GONE) {
            layoutView(commentText, paddingStart, newCurrentTop, commentText.measuredWidth, commentText.measuredHeight)
            newCurrentTop += getMeasuredHeightWithMargins(commentText)
        }
        if (expand.visibility != GONE) {
            layoutView(expand, paddingStart, newCurrentTop, expand.measuredWidth, expand.measuredHeight)
            newCurrentTop += getMeasuredHeightWithMargins(expand)
        }
        return newCurrentTop
    }

    protected fun layoutCommentsTypingIndicator(paddingStart: Int, currentTop: Int): Int {
        // When either indicator child is missing or hidden, this returns contentBottom as set by
        // earlier layout helpers rather than currentTop.
        val typingIndicatorLoader = typingIndicatorLoader ?: return contentBottom
        val typingIndicatorUserCount = typingIndicatorUserCount ?: return contentBottom
        if (typingIndicatorLoader.visibility != GONE && typingIndicatorUserCount.visibility != GONE) {
            layoutView(typingIndicatorLoader, paddingStart, currentTop, typingIndicatorLoader.measuredWidth, typingIndicatorLoader.measuredHeight)
            layoutView(typingIndicatorUserCount, paddingStart + getMeasuredWidthWithMargins(typingIndicatorLoader), currentTop, typingIndicatorUserCount.measuredWidth, typingIndicatorUserCount.measuredHeight)
            contentBottom = currentTop + getMeasuredHeightWithMargins(typingIndicatorUserCount)
        }
        return contentBottom
    }

    protected fun layoutCommentsUserLabels(paddingStart: Int, currentTop: Int): Int {
        var newCurrentTop = currentTop
        // The label list is placed at currentTop, and the next top moves down by its height with
        // margins.
        if (commentUserLabels != null && commentUserLabels!!.visibility != GONE) {
            layoutView(commentUserLabels, paddingStart, currentTop, commentUserLabels!!.measuredWidth, commentUserLabels!!.measuredHeight)
            newCurrentTop += getMeasuredHeightWithMargins(commentUserLabels)
        }
        return newCurrentTop
    }

    /**
     * width and height are the child's own size, and the child's left and top margins are added to
     * left and top here. Callers therefore pass the position before margins, and the right and
     * bottom margins have no effect on placement.
     */
    protected fun layoutView(view: View?, left: Int, top: Int, width: Int, height: Int) {
        val lp = view!!.layoutParams as MarginLayoutParams
        val childLeft = left + max(lp.leftMargin, lp.marginStart)
        val childTop = top + lp.topMargin
        val childRight = width + childLeft
        val childBottom = childTop + height
        view.layout(childLeft, childTop, childRight, childBottom)
    }

    /**
     * A reply is honoured only on the comments, deeplink, replies and reply-deeplink screens, and
     * on any other screen isReply becomes false. The author image size is updated either way.
     */
    fun setIsReply(isReply: Boolean) {
        val screenName = CanvassParamsProvider.MutableParams.screenName
        this.isReply = isReply && (ScreenName.COMMENTS === screenName || ScreenName.DEEPLINK === screenName
                || ScreenName.REPLIES === screenName || ScreenName.REPLY_DEEPLINK === screenName)
        updateAuthorImageSize()
    }

    protected fun setupHeaderAndFooterViews() {
        // Applies the theme's card background and reads the primary and secondary text colours
        // once, for the children bound below.
        setBackgroundColor(ThemeUtils.getCardBackgroundColor(context))
        val primaryTextColor = ThemeUtils.getPrimaryTextColor(context)
        val secondaryTextColor = ThemeUtils.getSecondaryTextColor(context)

        authorName = findViewById(R.id.author_name)
        commentTitle = findViewById(R.id.comment_title)
        createdTime = findViewById(R.id.created_time)
        commentText = findViewById(R.id.comment_text)
        moreOptions = findViewById(R.id.more_options)
        replyIcon = findViewById(R.id.reply_icon)
        authorImage = findViewById(R.id.author_image)
        commentsShare = findViewById(R.id.comments_share)
        expand = findViewById(R.id.expand)
        commentUserLabels = findViewById(R.id.comment_user_labels_recycler_view)
        thumbsUpCount = findViewById(R.id.thumbs_up_count)
        thumbsDownCount = findViewById(R.id.thumbs_down_count)
        typingIndicatorLoader = findViewById(R.id.typing_indicator_loader_gif)
        typingIndicatorUserCount = findViewById(R.id.typing_indicator_user_count)
        viewAllReplies = findViewById(R.id.view_all_replies)

        authorName.setTextColor(primaryTextColor)
        commentTitle.setTextColor(primaryTextColor)
        createdTime.setTextColor(secondaryTextColor)
        commentText.setTextColor(primaryTextColor)
        replyIcon.setTextColor(secondaryTextColor)

        val colorFilter = PorterDuffColorFilter(secondaryTextColor, PorterDuff.Mode.SRC_ATOP)
        // compoundDrawablesRelative[0] is replyIcon's start drawable, so the icon must have one.
        // mutate() keeps the tint from reaching other drawables that share the same constant
        // state.
        replyIcon.compoundDrawablesRelative[0].mutate().colorFilter = colorFilter
        moreOptions.drawable.mutate().colorFilter = colorFilter

    }
}
