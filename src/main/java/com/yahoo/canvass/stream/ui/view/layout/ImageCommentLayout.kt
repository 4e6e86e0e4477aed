/*
 * Lays out a comment row whose body is an image, with source attribution placed over the image's
 * lower edge, between the header and text sections and the labels, footer, typing indicator and
 * replies sections shared through CommentLayout. The constructor inflates the row into this
 * layout, then reads the attribution margins and looks up the image and attribution views.
 * onMeasure and onLayout walk the sections top to bottom in the same order, each adding to a
 * running height. The attribution views are positioned relative to the laid-out image, so they add
 * no height of their own.
 */
package com.yahoo.canvass.stream.ui.view.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.yahoo.canvass.R

class ImageCommentLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CommentLayout(context, attrs) {

    private val imageMessage: View
    private val attributionGradient: View
    private val attributionSourceSite: View
    private val attributionSourceName: View

    /**
     * siteEndMargin insets the site label from the image's right edge, bottomMargin lifts both
     * labels above the running height below the image, and sourceNameEndMargin only narrows the
     * width offered to the name while measuring.
     */
    private val siteEndMargin: Int
    private val sourceNameEndMargin: Int
    private val bottomMargin: Int

    init {
        // Inflating with attachToRoot makes the row's views children of this layout, and
        // setupHeaderAndFooterViews is called only after they are in place.
        LayoutInflater.from(context).inflate(R.layout.canvass_image_comment_layout_row, this, true)
        setupHeaderAndFooterViews()

        siteEndMargin = context.resources.getDimensionPixelSize(R.dimen.canvass_attribution_site_end_margin)
        sourceNameEndMargin = context.resources.getDimensionPixelSize(R.dimen.canvass_attribution_source_name_end_margin)
        bottomMargin = context.resources.getDimensionPixelSize(R.dimen.canvass_attribution_bottom_margin)

        imageMessage = findViewById(R.id.image_message)
        attributionGradient = findViewById(R.id.attribution_gradient)
        attributionSourceSite = findViewById(R.id.attribution_source_site)
        attributionSourceName = findViewById(R.id.attribution_source_name)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw the left border at the beginning of the view
        drawReplyMessageLeftBorder(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val dimensions = getMeasuredCommentsHeaderSize(widthMeasureSpec, heightMeasureSpec)
        var height = dimensions.heightUsed + getMeasuredCommentsTextViewSize(widthMeasureSpec, heightMeasureSpec, dimensions.widthUsed)
        // Only the image adds height; the gradient and labels are measured at the same height but
        // later placed over the image, so their heights are never added.
        if (imageMessage.visibility != View.GONE) {
            // Each body view is offered the width left after the header's used width plus
            // commentsMargin.
            measureChildWithMargins(imageMessage, widthMeasureSpec, dimensions.widthUsed + commentsMargin, heightMeasureSpec, height)
            height += imageMessage.getMeasuredHeightWithMargins()
        }
        if (attributionGradient.visibility != View.GONE) {
            measureChildWithMargins(attributionGradient, widthMeasureSpec, dimensions.widthUsed + commentsMargin, heightMeasureSpec, height)
        }
        if (attributionSourceSite.visibility != View.GONE) {
            measureChildWithMargins(attributionSourceSite, widthMeasureSpec, dimensions.widthUsed + commentsMargin + siteEndMargin, heightMeasureSpec, height)
        }
        if (attributionSourceName.visibility != View.GONE) {
            // The name gets what remains after the site label's current width and both end
            // margins; width here is the site's size from its last layout, which is 0 before the
            // first layout pass.
            measureChildWithMargins(attributionSourceName, widthMeasureSpec, dimensions.widthUsed + commentsMargin + sourceNameEndMargin + attributionSourceSite.width + siteEndMargin, heightMeasureSpec, height)
        }
        // The remaining sections stack below the image, followed by vertical padding.
        height += getMeasuredCommentsUserLabelsSize(widthMeasureSpec, heightMeasureSpec, dimensions.widthUsed) +
                getMeasuredCommentsFooterSize(widthMeasureSpec, heightMeasureSpec, dimensions.widthUsed) +
                getMeasuredCommentsTypingIndicatorSize(widthMeasureSpec, heightMeasureSpec, dimensions.widthUsed) +
                getMeasuredViewAllRepliesSize(widthMeasureSpec, heightMeasureSpec, dimensions.widthUsed) +
                paddingTop + paddingBottom

        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val startX = paddingStart
        val startY = paddingTop
        // layoutCommentsHeader returns the x where the body starts and the y below the header.
        val dimensions = layoutCommentsHeader(startY, startX, right, left)
        var heightUsed = dimensions.heightUsed
        heightUsed = layoutCommentsTextView(dimensions.widthUsed, heightUsed)

        if (imageMessage.visibility != View.GONE) {
            // The image starts at the header's used width and spans rightOfLayout - leftOfLayout.
            layoutView(imageMessage, dimensions.widthUsed, heightUsed, rightOfLayout - leftOfLayout, imageMessage.measuredHeight)
            // heightUsed now sits below the image and its margins; the labels below are placed
            // upward from this line.
            heightUsed += imageMessage.getMeasuredHeightWithMargins()
        }
        if (attributionSourceSite.visibility != View.GONE) {
            // Pins the site label to the image's bottom-right; for example, an image right of
            // 1000, a label 200 wide and a 16 margin give a left of 784.
            layoutView(
                attributionSourceSite,
                imageMessage.right - attributionSourceSite.measuredWidth - siteEndMargin,
                heightUsed - attributionSourceSite.measuredHeight - bottomMargin,
                attributionSourceSite.measuredWidth,
                attributionSourceSite.measuredHeight
            )
        }
        if (attributionSourceName.visibility != View.GONE) {
            // The name is aligned with the image's left edge, on the same baseline as the site
            // label.
            layoutView(
                attributionSourceName,
                imageMessage.left,
                heightUsed - attributionSourceName.measuredHeight - bottomMargin,
                attributionSourceName.measuredWidth,
                attributionSourceName.measuredHeight
            )
        }
        // Reads attributionSourceSite.top, so it must run after the site label is laid out; the
        // gradient spans the full image width from that top down.
        if (attributionGradient.visibility != View.GONE) {
            layoutView(
                attributionGradient,
                imageMessage.left,
                attributionSourceSite.top,
                imageMessage.right - imageMessage.left,
                attributionGradient.measuredHeight
            )
        }

        // Later sections start below the image, unaffected by the overlaid attribution.
        heightUsed = layoutCommentsUserLabels(dimensions.widthUsed, heightUsed)
        heightUsed = layoutCommentsFooter(dimensions.widthUsed, heightUsed)
        heightUsed = layoutCommentsTypingIndicator(dimensions.widthUsed, heightUsed)

        layoutCommentsShowMoreReplies(dimensions.widthUsed, heightUsed)
    }
}
