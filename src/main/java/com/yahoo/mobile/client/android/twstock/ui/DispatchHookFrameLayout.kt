/*
 * Frame layout that reports each incoming touch to a swappable listener before normal dispatch. By
 * default it asks the parent not to intercept from finger down until up or cancel, so the parent
 * cannot take over a gesture that starts inside. Setting the listener to null turns this off.
 */
package com.yahoo.mobile.client.android.twstock.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class DispatchHookFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    var onDispatchTouchEventListener: OnDispatchTouchEventListener? = object : OnDispatchTouchEventListener {
        override fun onDispatchTouchEvent(event: MotionEvent?) {
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> parent.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> parent.requestDisallowInterceptTouchEvent(false)
            }
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Runs before super so the listener sees the event whether or not a child consumes it.
        onDispatchTouchEventListener?.onDispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }
}
