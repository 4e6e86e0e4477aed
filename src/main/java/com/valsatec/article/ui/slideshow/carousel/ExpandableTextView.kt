/*
 * A TextView that cuts long text at a character limit and follows it with a tappable "more" label.
 * Tapping expands the full text with a "less" label that collapses it again. setCharText stores
 * the full text in tag and decides whether to collapse. showText builds the spanned text and
 * attaches a clickable span, whose click calls showText again with the opposite state.
 */
package com.valsatec.article.ui.slideshow.carousel

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.valsatec.article.ui.R

internal class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var underlineOnClick: Boolean = false
    private var moreText: CharSequence? = null
    private var lessText: CharSequence? = null
    private var maxChars: Int = 0
    private var clickColor: Int = 0
    private var collapsed: Boolean = false

    init {
        val arr = context.theme.obtainStyledAttributes(attrs, R.styleable.ArticleUiSdkExpandableTextView, defStyleAttr, 0)
        underlineOnClick = arr.getBoolean(R.styleable.ArticleUiSdkExpandableTextView_article_ui_sdk_carousel_etv_click_underline, false)
        maxChars = arr.getInt(R.styleable.ArticleUiSdkExpandableTextView_article_ui_sdk_carousel_etv_max_char, Int.MAX_VALUE)
        // Zero or negative limits mean no limit, so the text is never collapsed.
        if (maxChars <= 0) {
            maxChars = Int.MAX_VALUE
        }
        moreText = context.getString(R.string.article_ui_sdk_more)
        lessText = context.getString(R.string.article_ui_sdk_less)
        clickColor = arr.getColor(R.styleable.ArticleUiSdkExpandableTextView_article_ui_sdk_carousel_etv_click_color, ContextCompat.getColor(context, R.color.article_ui_sdk_dory))
        arr.recycle()
    }

    internal fun showText(isCollapse: Boolean, text: CharSequence) {
        val tempSpan = SpannableStringBuilder(text)
        collapsed = isCollapse
        val expandString = if (isCollapse) "…$moreText" else "$lessText"

        // Collapsing deletes everything after maxChars, while expanding deletes nothing. With
        // maxChars 10, a 25-character text and a 4-character more label, the result is 10
        // characters plus a 5-character suffix, and the link span covers 10..15.
        tempSpan.replace(if (isCollapse) maxChars else tempSpan.length, tempSpan.length, "")
        tempSpan.append(expandString)

        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        movementMethod = LinkMovementMethod.getInstance()
        setLinkTextColor(ContextCompat.getColor(context, R.color.article_ui_sdk_dory))
        // tag must hold the full text, which setCharText stores before calling here; in expanded
        // mode the suffix starts right after that text.
        val src = tag as CharSequence
        val start = if (isCollapse) tempSpan.length - expandString.length else src.length
        val end = (if (isCollapse) tempSpan.length - expandString.length else src.length) + expandString.length
        tempSpan.setSpan(ShowTextValueSpan(src), start, start + expandString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tempSpan.setSpan(StyleSpan(Typeface.NORMAL), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        setText(tempSpan)
    }

    // Sets the text, collapsing it when it is longer than the max character limit
    fun setCharText(text: CharSequence) {
        tag = text
        if (text.length > maxChars) {
            showText(true, text)
        } else {
            setText(text)
        }
    }

    private inner class ShowTextValueSpan(private val value: CharSequence) : ClickableSpan() {
        override fun onClick(widget: View) {
            // A collapsed view expands; an expanded view collapses only if the text is over the
            // limit.
            showText(!collapsed && value.length > maxChars, value)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Draws the label in clickColor, in place of the link color set in showText.
            ds.isUnderlineText = underlineOnClick
            ds.color = clickColor
        }
    }
}
