package com.yahoo.canvass.stream.ui.view.listener

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap
import kotlin.math.abs

/**
 *  Debounce View click events.
 *
 *  @param minimumInterval The minimum interval between two successive clicks(default is 500ms)
 */
abstract class DebouncedOnClickListener @JvmOverloads constructor(
        private val minimumInterval: Long = 500
) : View.OnClickListener {
    /**
     * Weak keys drop the entry for a view once nothing else holds it, and each view keeps its own
     * last click time.
     */
    private val lastClickTimes: MutableMap<View, Long> = WeakHashMap()

    override fun onClick(clickedView: View) {
        val lastClick: Long? = lastClickTimes[clickedView]
        /* Debouncing using separate lastClickTime per view */
        val clickTime = SystemClock.uptimeMillis()
        // The time is stored even when the click is swallowed: with 500 ms, taps at 0, 400 and 800
        // fire only the first.
        lastClickTimes[clickedView] = clickTime

        if (lastClick == null || abs(clickTime - lastClick) > minimumInterval) {
            onDebouncedClick(clickedView)
        }
    }

    /**
     * Override this to get the callback after the click is debounced
     * @param v OnClick parameter
     */
    abstract fun onDebouncedClick(v: View)
}
