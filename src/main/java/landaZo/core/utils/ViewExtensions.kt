package landaZo.core.utils

import android.animation.ValueAnimator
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
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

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

/**
 * Makes each given part of the text a link that runs its listener.
 */
fun TextView.makeLinks(vararg links: Pair<String, View.OnClickListener>) {
    val spannable = SpannableString(text)
    links.forEach { (linkText, listener) ->
        val start = spannable.indexOf(linkText)
        if (start >= 0) {
            spannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        listener.onClick(widget)
                    }
                },
                start,
                start + linkText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
    text = spannable
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * Runs onLastItemReached whenever a downward scroll shows the list's last item.
 */
fun RecyclerView.onLoading(onLastItemReached: () -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val lastVisible = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
            if (dy > 0 && lastVisible == (recyclerView.adapter?.itemCount ?: 0) - 1) {
                onLastItemReached()
            }
        }
    })
}

/**
 * Fades the view in (VISIBLE) or out (any other visibility) over duration milliseconds and leaves it
 * with that visibility.
 */
fun View.startAlphaAnimation(duration: Long, visibility: Int) {
    val animation = if (visibility == View.VISIBLE) AlphaAnimation(0f, 1f) else AlphaAnimation(1f, 0f)
    animation.duration = duration
    animation.fillAfter = true
    this.visibility = visibility
    startAnimation(animation)
}

/**
 * Shows the view by growing its height from nothing to the height its content needs.
 */
fun expand(view: View) {
    view.measure(
        View.MeasureSpec.makeMeasureSpec((view.parent as? View)?.width ?: 0, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    view.layoutParams.height = 0
    view.visibility = View.VISIBLE
    animateHeight(view, 0, view.measuredHeight) {
        view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        view.requestLayout()
    }
}

/**
 * Hides the view by shrinking its height to nothing, then leaves it gone.
 */
fun collapse(view: View) {
    animateHeight(view, view.height, 0) {
        view.visibility = View.GONE
        view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}

private fun animateHeight(view: View, from: Int, to: Int, onEnd: () -> Unit) {
    ValueAnimator.ofInt(from, to).apply {
        duration = RESIZE_DURATION_MILLIS
        addUpdateListener {
            view.layoutParams.height = it.animatedValue as Int
            view.requestLayout()
            if (it.animatedFraction == 1f) onEnd()
        }
        start()
    }
}

private const val RESIZE_DURATION_MILLIS = 300L
