package com.valsatec.android.podcast.core.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.TypedValue
import androidx.core.text.HtmlCompat
import androidx.core.text.util.LinkifyCompat

object ViewUtils {
    /**
     * Converts dp to whole pixels on the context's display.
     */
    fun toPixels(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    /**
     * The html as text in which plain web addresses are links too. Linkify drops the links that
     * are already there, so the html's own links are put back after it runs.
     */
    fun linkifiedHtml(html: String): Spannable {
        val spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val text = SpannableString(spanned)
        LinkifyCompat.addLinks(text, Linkify.WEB_URLS)
        for (span in spanned.getSpans(0, spanned.length, URLSpan::class.java)) {
            text.setSpan(span, spanned.getSpanStart(span), spanned.getSpanEnd(span), spanned.getSpanFlags(span))
        }
        return text
    }
}
