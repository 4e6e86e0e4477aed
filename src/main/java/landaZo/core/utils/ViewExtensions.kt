package landaZo.core.utils

import android.content.Context
import android.content.res.ColorStateList
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.ViewCompat

/**
 * Tints a button's background with the publisher's brand colour.
 */
fun changeButtonColorDynamically(button: AppCompatButton, @ColorInt brandColor: Int) {
    ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(brandColor))
}

/**
 * Tints a progress spinner with the publisher's brand colour.
 */
fun changeProgressColorDynamically(progressBar: ProgressBar, @ColorInt brandColor: Int) {
    progressBar.indeterminateTintList = ColorStateList.valueOf(brandColor)
}

/**
 * Hands each link of the text to onClickLink instead of opening it; links keep their underline
 * only when underlineLinks is true.
 */
fun TextView.configureUrlClicks(underlineLinks: Boolean = false, onClickLink: (String) -> Unit) {
    val spannable = SpannableString(text)
    spannable.getSpans(0, spannable.length, URLSpan::class.java).forEach { urlSpan ->
        val start = spannable.getSpanStart(urlSpan)
        val end = spannable.getSpanEnd(urlSpan)
        spannable.removeSpan(urlSpan)
        spannable.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onClickLink(urlSpan.url)
                }

                override fun updateDrawState(paint: TextPaint) {
                    super.updateDrawState(paint)
                    paint.isUnderlineText = underlineLinks
                }
            },
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    text = spannable
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * Density-independent pixels in the screen's pixels, rounded down.
 */
fun convertDpToPx(context: Context, dp: Int): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
