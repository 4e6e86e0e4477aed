/*
 * Frame layout that reveals its bad-ad button when SMAdManager's debug info overlay is on and a
 * third finger touches down. It only observes touches while intercepting. It always returns
 * FrameLayout's own decision, so children still receive the gesture as usual.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.Button
import android.widget.FrameLayout
import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.manager.SMAdManager

class GestureInterceptingFrameLayout : FrameLayout {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (SMAdManager.getInstance().enableDebugInfoOverlay
            && event.actionMasked == MotionEvent.ACTION_POINTER_DOWN
            && event.pointerCount == 3
        ) {
            // Searches this layout's subtree. If no such button exists, the safe call skips the
            // change.
            val button = findViewById<Button>(R.id.bad_ad_layout_button)
            button?.visibility = VISIBLE
        }
        return super.onInterceptTouchEvent(event)
    }
}
