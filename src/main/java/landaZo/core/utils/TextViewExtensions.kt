package landaZo.core.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.text.HtmlCompat

/**
 * Shows HTML from the comments service's configuration as styled text.
 */
fun TextView.setHtmlText(html: String) {
    text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
}

/**
 * Recolours the text's coloured runs in the view's own text colour, so HTML colours stay readable in
 * the light and the dark theme.
 */
fun TextView.setForegroundColorSpansAccordingToTextColor() {
    val spannable = SpannableString(text)
    spannable.getSpans(0, spannable.length, ForegroundColorSpan::class.java).forEach { span ->
        val start = spannable.getSpanStart(span)
        val end = spannable.getSpanEnd(span)
        spannable.removeSpan(span)
        spannable.setSpan(ForegroundColorSpan(currentTextColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    text = spannable
}
