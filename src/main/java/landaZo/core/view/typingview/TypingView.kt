/*
 * Runs one repeating animator that rewrites the text as a row of dots. Starting again replaces the
 * old animator, and detaching from the window stops it.
 */
package landaZo.core.view.typingview

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Three dots that fill in one after another while others are typing.
 */
internal class TypingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var dotsAnimator: ValueAnimator? = null

    fun startAnimation() {
        cancelAnimation()
        // Each cycle counts up from no dots over 1200 ms (300 × 4) and then repeats, with the text
        // set to that many dots.
        dotsAnimator = ValueAnimator.ofInt(0, DOTS_COUNT + 1).apply {
            duration = DOT_DURATION_MILLIS * (DOTS_COUNT + 1)
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { text = DOT.repeat(it.animatedValue as Int) }
            start()
        }
    }

    fun cancelAnimation() {
        dotsAnimator?.cancel()
        dotsAnimator = null
    }

    override fun onDetachedFromWindow() {
        // Stops the endless animator so it no longer updates a view that is off the window.
        cancelAnimation()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val DOTS_COUNT = 3
        private const val DOT_DURATION_MILLIS = 300L
        private const val DOT = "•"
    }
}
