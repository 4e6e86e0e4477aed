/*
 * Lays out a plain text comment row as one column of the sections shared through CommentLayout:
 * header, text, user labels, footer, typing indicator and the replies entry. onMeasure sums their
 * heights plus vertical padding. onLayout places them in the same order, passing each step the y
 * returned by the one before.
 */
package com.yahoo.canvass.stream.ui.view.layout

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.yahoo.canvass.R

/**
 * A custom layout for displaying text comments.
 */
class TextCommentLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CommentLayout(context, attrs) {

    /**
     * With attachToRoot true, inflate returns the root passed in, so containerView refers to this
     * layout itself, not to a separate inflated view.
     */
    var containerView: View = LayoutInflater.from(context)
        .inflate(R.layout.canvass_text_comment_layout_row, this, true)

    /**
     * Kotlin runs initializers in declaration order, so the row is already inflated when setup
     * runs.
     */
    init {
        setupHeaderAndFooterViews()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw the left border at the beginning of the view
        drawReplyMessageLeftBorder(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is taken from the spec's size whatever its mode, and only the height is
        // computed.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val dimensions = getMeasuredCommentsHeaderSize(widthMeasureSpec, heightMeasureSpec)
        val height = dimensions.heightUsed + getMeasuredCommentsTextViewSize(widthMeasureSpec, heightMeasureSpec, dimensions.widthUsed) +
                getMeasuredCommentsUserLabelsSize(widthMeasureSpec, heightMeasureSpec, dimensions.widthUsed) +
                getMeasuredCommentsFooterSize(widthMeasureSpec, heightMeasureSpec, dimensions.widthUsed) +
                getMeasuredCommentsTypingIndicatorSize(widthMeasureSpec, heightMeasureSpec, dimensions.widthUsed) +
                getMeasuredViewAllRepliesSize(widthMeasureSpec, heightMeasureSpec, dimensions.widthUsed) +
                paddingTop + paddingBottom

        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val startX = paddingStart
        val startY = paddingTop
        // The header's used width becomes the x for every later section, and its used height
        // becomes the first y.
        val dimensions = layoutCommentsHeader(startY, startX, right, left)
        var heightUsed = dimensions.heightUsed

        heightUsed = layoutCommentsTextView(dimensions.widthUsed, heightUsed)

        heightUsed = layoutCommentsUserLabels(dimensions.widthUsed, heightUsed)
        heightUsed = layoutCommentsFooter(dimensions.widthUsed, heightUsed)
        heightUsed = layoutCommentsTypingIndicator(dimensions.widthUsed, heightUsed)

        layoutCommentsShowMoreReplies(dimensions.widthUsed, heightUsed)
    }
}
