/*
 * Wrap-content FrameLayout pinned to its parent's top-start corner that can report the area it
 * covers on screen.
 */
package com.valsatec.android.podcast.floating_player

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout

class FloatingLayout : FrameLayout {

    private val visibleRect = Rect()

    constructor(context: Context) : super(context) {
        // These params are used when the view is added to a parent without explicit params; each
        // constructor repeats the same setup.
        val lp = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.START or Gravity.TOP
        layoutParams = lp
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val lp = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.START or Gravity.TOP
        layoutParams = lp
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val lp = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.START or Gravity.TOP
        layoutParams = lp
    }

    /**
     * Returns the same Rect instance on every call, overwritten in global coordinates each time,
     * so callers should copy it before calling again.
     */
    fun getVisibleRect(): Rect {
        getGlobalVisibleRect(visibleRect)
        return visibleRect
    }
}
