/*
 * Lays out a comment row whose body is a link preview: an optional image beside a caption and a
 * URL, placed between the header and text sections and the labels, footer, typing indicator and
 * replies sections shared through CommentLayout. onMeasure reserves the preview's height. onLayout
 * places the image, centres the caption and URL against imageDimension, and records the preview
 * bounds in contentTop, contentLeft and contentBottom. onDraw reads those bounds to stroke a box
 * around the preview, so it relies on a layout pass having run; before one, the bounds are 0. A
 * background selector view is stretched over the same bounds.
 */
package com.yahoo.canvass.stream.ui.view.layout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import com.yahoo.canvass.R
import kotlin.math.max

class LinkCommentLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CommentLayout(context, attrs) {
    private val imageTopMargin = resources.getDimensionPixelSize(R.dimen.canvass_link_image_top_margin)
    private val imageDimension = resources.getDimensionPixelSize(R.dimen.canvass_link_image_dimension)
    private val imageBorderPadding = resources.getDimensionPixelSize(R.dimen.canvass_link_image_border_padding)
    private val previewTextStartMargin =
        resources.getDimensionPixelSize(R.dimen.canvass_link_preview_text_start_margin)
    /**
     * The caption and URL indent equals their start margin and is reserved out of their measured
     * width.
     */
    private val previewTextIndent = previewTextStartMargin

    /**
     * Built on first draw and then cached, so customTheme's secondaryTextColor is read only once;
     * later theme changes do not recolour the box.
     */
    private val linkPaint by lazy {
        createLinkPaint()
    }
    private val linkImage: ImageView
    private val linkCaption: View
    private val linkUrl: View
    private val linkBackgroundSelector: View

    /**
     * Preview box bounds written in onLayout and read in onDraw.
     */
    private var contentTop = 0
    private var contentLeft = 0
    private var contentBottom = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.canvass_link_comment_layout_row, this, true)
        setupHeaderAndFooterViews()

        linkImage = findViewById(R.id.link_image)
        linkCaption = findViewById(R.id.link_caption)
        linkUrl = findViewById(R.id.link_url)
        linkBackgroundSelector = findViewById(R.id.link_background_selector)
    }

    /**
     * Throws ClassCastException if the view's layoutParams are not MarginLayoutParams.
     */
    private fun View.getViewMarginStart(): Int {
        return (layoutParams as ViewGroup.MarginLayoutParams).marginStart
    }

    private fun createLinkPaint() = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.canvass_link_background_stroke_width)
        // A secondaryTextColor of 0 is treated as unset and falls back to the default boundary
        // colour resource.
        color = if (customTheme.secondaryTextColor != 0) ContextCompat.getColor(context, customTheme.secondaryTextColor)
        else ContextCompat.getColor(context, R.color.canvass_link_background_boundary_color)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw the left border at the beginning of the view
        drawReplyMessageLeftBorder(canvas)

        // The box is stroked only while the URL is shown.
        if (linkUrl.visibility != View.GONE) {
            val imageBorderPadding = imageBorderPadding

            // The box is pushed out by the border padding on every side; for example, contentLeft
            // 100 and padding 4 give a left edge of 96.
            val topLeft = Pair(
                contentLeft - imageBorderPadding.toFloat(),
                contentTop - imageBorderPadding.toFloat()
            )
            val bottomRight =
                Pair(
                    rightOfLayout + imageBorderPadding.toFloat(),
                    contentBottom + imageBorderPadding.toFloat()
                )
            canvas.drawRect(topLeft.first, topLeft.second, bottomRight.first, bottomRight.second, linkPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val dimensions = getMeasuredCommentsHeaderSize(widthMeasureSpec, heightMeasureSpec)
        var height = dimensions.heightUsed + getMeasuredCommentsTextViewSize(widthMeasureSpec, heightMeasureSpec, dimensions.widthUsed)

        // Width taken by the link image; stays 0 while the image is hidden.
        var linkImageWidth = 0
        if (linkImage.visibility != View.GONE) {
            measureChildWithMargins(linkImage, widthMeasureSpec, dimensions.widthUsed, heightMeasureSpec, height)
            linkImageWidth = linkImage.getMeasuredWidthWithMargins()
        }
        // addIndentIfReply receives the image width, and its result is reserved before the caption
        // and URL; this local name shadows the view's paddingStart.
        val paddingStart = addIndentIfReply(linkImageWidth)
        if (linkCaption.visibility != View.GONE) {
            // With the image shown, the caption sits right after it, so the caption's own start
            // margin is not reserved.
            val captionMarginStart = if ((linkImage.visibility != View.GONE)) 0 else linkCaption.getViewMarginStart()
            measureChildWithMargins(
                linkCaption,
                widthMeasureSpec,
                dimensions.widthUsed + paddingStart + captionMarginStart + previewTextIndent,
                heightMeasureSpec,
                height
            )
        }
        if (linkUrl.visibility != View.GONE) {
            val urlMarginStart = if ((linkImage.visibility != View.GONE)) 0 else linkCaption.getViewMarginStart()
            measureChildWithMargins(
                linkUrl,
                widthMeasureSpec,
                dimensions.widthUsed + paddingStart + urlMarginStart + previewTextIndent,
                heightMeasureSpec,
                height
            )
        }
        if ((linkImage.visibility != View.GONE) || (linkCaption.visibility != View.GONE) || (linkUrl.visibility != View.GONE)) {
            height +=
                when (linkImage.visibility) {
                    // Without an image a fixed block of imageTopMargin + imageDimension is
                    // reserved, whatever the caption and URL measure.
                    View.GONE -> imageTopMargin + imageDimension
                    else -> {
                        // With an image the taller side wins; for example, an image of 120 beside
                        // a caption of 40 and a URL of 30 reserves 120.
                        max(
                            linkImage.getMeasuredHeightWithMargins(),
                            linkCaption.getMeasuredHeightWithMargins() + linkUrl.getMeasuredHeightWithMargins()
                        )
                    }
                }
        }
        // When all three preview views are GONE, nothing is added for the preview before these
        // sections.
        height += getMeasuredCommentsUserLabelsSize(widthMeasureSpec, heightMeasureSpec, dimensions.widthUsed) +
                getMeasuredCommentsFooterSize(widthMeasureSpec, heightMeasureSpec, dimensions.widthUsed) +
                getMeasuredCommentsTypingIndicatorSize(widthMeasureSpec, heightMeasureSpec, dimensions.widthUsed) +
                getMeasuredViewAllRepliesSize(widthMeasureSpec, heightMeasureSpec, dimensions.widthUsed) +
                paddingTop + paddingBottom

        setMeasuredDimension(width, height.toInt())
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var startX = paddingStart
        val startY = paddingTop
        val dimensions = layoutCommentsHeader(startY, startX, right, left)

        // Left edge of the preview box: the header's used width plus authorImageMarginEnd.
        contentLeft = dimensions.widthUsed + authorImageMarginEnd
        var heightUsed = dimensions.heightUsed
        heightUsed = layoutCommentsTextView(dimensions.widthUsed, heightUsed)

        if (linkImage.visibility != View.GONE) {
            layoutView(linkImage, dimensions.widthUsed, heightUsed, linkImage.measuredWidth, linkImage.measuredHeight)
            // Moves startX past the image so the caption and URL sit to its right.
            startX += linkImage.measuredWidth
            contentTop = linkImage.top
        } else {
            // Without an image the box top is imageTopMargin below the text, matching the block
            // reserved in onMeasure.
            contentTop = heightUsed + imageTopMargin
        }
        val captionLeft = startX + dimensions.widthUsed + linkCaption.getViewMarginStart()
        var captionHeightUsed = heightUsed
        if ((linkCaption.visibility != View.GONE) || (linkUrl.visibility != View.GONE)) {
            val captionContentHeight = linkCaption.measuredHeight + linkUrl.measuredHeight
            // Centres the caption block within imageDimension; for example, 120 and a 70-pixel
            // block give a top padding of 25, and a block taller than 120 gives 0.
            val captionTopPadding =
                if (imageDimension - captionContentHeight > 0) (imageDimension - captionContentHeight) / 2 else 0
            captionHeightUsed = heightUsed + captionTopPadding
            if (linkCaption.visibility != View.GONE) {
                layoutView(
                    linkCaption,
                    captionLeft,
                    captionHeightUsed,
                    linkCaption.measuredWidth,
                    linkCaption.measuredHeight
                )
            }
            if (linkUrl.visibility != View.GONE) {
                // The URL sits directly under the caption, including the caption's margins.
                layoutView(
                    linkUrl,
                    captionLeft,
                    captionHeightUsed + linkCaption.getMeasuredHeightWithMargins(),
                    linkUrl.measuredWidth,
                    linkUrl.measuredHeight
                )
            }
        }
        // With all three preview views GONE, captionHeightUsed still equals heightUsed, so the box
        // collapses to the text bottom and the selector is not laid out again.
        contentBottom =
            if ((linkImage.visibility == View.GONE) && (linkCaption.visibility == View.GONE) && (linkUrl.visibility == View.GONE)) {
                captionHeightUsed
            } else {
                // Uses the same height as onMeasure: a fixed imageDimension below contentTop
                // without an image, or otherwise the taller of the image and the caption plus URL.
                val imageHeightUsed = if (linkImage.visibility == View.GONE) {
                    contentTop + imageDimension
                } else {
                    heightUsed + max(
                        linkImage.getMeasuredHeightWithMargins(),
                        linkCaption.getMeasuredHeightWithMargins() + linkUrl.getMeasuredHeightWithMargins()
                    )
                }
                // The selector covers the box from contentLeft to rightOfLayout.
                layoutView(
                    linkBackgroundSelector,
                    contentLeft,
                    contentTop,
                    rightOfLayout - contentLeft,
                    imageHeightUsed - contentTop
                )
                imageHeightUsed
            }

        // Labels start at contentBottom, the preview's bottom edge, rather than at the text
        // bottom.
        heightUsed = layoutCommentsUserLabels(dimensions.widthUsed, contentBottom)
        heightUsed = layoutCommentsFooter(dimensions.widthUsed, heightUsed)
        heightUsed = layoutCommentsTypingIndicator(dimensions.widthUsed, heightUsed)

        layoutCommentsShowMoreReplies(dimensions.widthUsed, heightUsed)
    }
}
