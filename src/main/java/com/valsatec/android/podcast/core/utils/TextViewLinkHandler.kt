/*
 * A movement method that takes over link taps in a TextView. On finger-up it finds the URL span
 * under the touch and passes its url to onLinkClick. Any other touch, or a tap that misses every
 * link, keeps the default handling.
 */
package com.valsatec.android.podcast.core.utils

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Hands a tapped link's url to onLinkClick instead of opening it.
 */
abstract class TextViewLinkHandler : LinkMovementMethod() {
    abstract fun onLinkClick(url: String)

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event)
        }
        // Turns the touch point into text coordinates by taking off the padding and adding the
        // scroll. For example, x 120 with padding 16 and scroll 0 gives 104.
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val layout = widget.layout ?: return false
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        val link = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
            ?: return super.onTouchEvent(widget, buffer, event)
        onLinkClick(link.url)
        return true
    }
}
