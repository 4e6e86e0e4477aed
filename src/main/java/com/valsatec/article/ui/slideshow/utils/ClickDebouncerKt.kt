/*
 * Drops clicks that arrive within debounceInterval milliseconds of the last accepted click,
 * measured on the monotonic uptime clock.
 */
package com.valsatec.article.ui.slideshow.utils

import android.os.SystemClock
import android.view.View

internal fun View.clickWithDebounce(debounceInterval: Long = 250, action: () -> Unit) {
    this.setOnClickListener(object : View.OnClickListener {
        private var lastClickTime: Long = 0
        override fun onClick(v: View) {
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceInterval) {
                return
            }
            action()
            // The time is stamped after action runs, so a slow action lengthens the quiet window.
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}
