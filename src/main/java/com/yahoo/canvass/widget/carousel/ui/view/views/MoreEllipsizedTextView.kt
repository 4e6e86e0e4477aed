/*
 * Shows text cut to the view's line limit and, when it had to be cut, swaps the ellipsis for a
 * bold, colored " more" suffix. The line limit comes from the XML attribute or from setMaxLines.
 * initialize supplies the listener, message and suffix color, and onMeasure changes nothing until
 * it has run. After each measure the text is ellipsized against width times line count. If that
 * shortens it, the text is ellipsized again with room kept for the suffix, and the last ellipsis
 * is replaced by the suffix span.
 */
package com.yahoo.canvass.widget.carousel.ui.view.views

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.message.Message
import com.yahoo.canvass.widget.carousel.ui.listener.CarouselEventListener

class MoreEllipsizedTextView : AppCompatTextView {
    var message: Message? = null
    var carouselEventListener: CarouselEventListener? = null

    /**
     * Local copy of the line limit, kept in step with TextView by the setMaxLines override and
     * used in onMeasure to scale the usable width.
     */
    private var maxLines = -1
    private val moreText = " " + context.getString(R.string.canvass_more).trim()
    private var moreTextSpan: SpannableString? = null
    private val textBuilder = SpannableStringBuilder()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyMaxLinesAttribute(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        applyMaxLinesAttribute(attrs)
    }

    private fun createMoreTextSpan(@ColorInt moreTextColor: Int) {
        val moreTextSpan = SpannableString(moreText)
        moreTextSpan.setSpan(ForegroundColorSpan(moreTextColor),
                0,
                moreText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        moreTextSpan.setSpan(StyleSpan(Typeface.BOLD),
                0,
                moreText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        this.moreTextSpan = moreTextSpan
    }

    private fun applyMaxLinesAttribute(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxLines))
        // Falls back to 2 lines when the XML does not set android:maxLines.
        setMaxLines(typedArray.getInt(0, 2))
        typedArray.recycle()
    }

    fun initialize(carouselEventListener: CarouselEventListener?, message: Message?,
                   @ColorInt moreTextColor: Int) {
        this.carouselEventListener = carouselEventListener
        this.message = message
        createMoreTextSpan(moreTextColor)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (moreTextSpan == null) {
            // initialize() has not been called yet
            return
        }

        // Treats the lines as one long line: for example, a 300px width with 20px of total padding
        // and 2 lines gives a 560px budget.
        val width = measuredWidth.toFloat() - compoundPaddingStart - compoundPaddingEnd
        val textWidth = width * maxLines
        val displayText = TextUtils.ellipsize(text, paint, textWidth, ellipsize)
        val currentText = text

        // Comparing plain strings only detects truncation; text that already fits is left as it
        // is.
        if (displayText.toString() != currentText.toString()) {
            // Reserves the suffix width on each line: with a 280px line, a 40px suffix and 2
            // lines, (280 - 40) * 2 = 480px.
            val adjustedWidth = (width - paint.measureText(moreText)) * maxLines
            val displayTextWidthMore = TextUtils.ellipsize(text, paint, adjustedWidth, ellipsize)
            val ellipsizeStart = displayTextWidthMore.lastIndexOf('\u2026')
            val ellipsizeEnd = ellipsizeStart + 1
            // Stops if the second pass inserted no ellipsis character, so the suffix is never
            // spliced in at a wrong index.
            if (ellipsizeStart < 0 || ellipsizeEnd > displayTextWidthMore.length) {
                return
            }
            // The builder is reused on every measure, so it is cleared before the shortened text
            // goes in.
            textBuilder.clear()
            textBuilder.append(displayTextWidthMore)
            textBuilder.replace(ellipsizeStart, ellipsizeEnd, moreTextSpan)
            text = textBuilder
        }
    }

    override fun setMaxLines(maxLines: Int) {
        super.setMaxLines(maxLines)
        this.maxLines = maxLines
    }
}
