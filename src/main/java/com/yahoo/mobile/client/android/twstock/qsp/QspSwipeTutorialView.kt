/*
 * Inflates the tutorial layout into this ConstraintLayout and turns raw touches on it into
 * fake-drag callbacks. Down begins a drag, each move reports the horizontal change since the
 * previous event, and up ends the drag. Callbacks reach a listener only after one is set. show and
 * close only toggle visibility.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.yahoo.mobile.client.android.TWStock.R

class QspSwipeTutorialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var listener: FakeDragEventListener? = null
    /**
     * Holds the x of the last touch event. The offset computed on ACTION_DOWN is ignored, so each
     * gesture's move deltas are measured from its own down point.
     */
    private var previousX: Float = 0f

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_qsp_swipe_tutorial, this)

        setOnTouchListener { _, motionEvent ->
            val offsetX = motionEvent.x - previousX
            previousX = motionEvent.x
            when (motionEvent.actionMasked) {
                MotionEvent.ACTION_DOWN -> listener?.beginFakeDrag()
                MotionEvent.ACTION_UP -> listener?.endFakeDrag()
                MotionEvent.ACTION_MOVE -> listener?.fakeDragBy(offsetX)
                else -> {}
            }
            // Returning true consumes every event, so the later move and up events of the gesture
            // keep arriving here.
            true
        }
    }

    fun setFakeDragEventListener(listener: FakeDragEventListener?) {
        this.listener = listener
    }

    fun show() {
        visibility = View.VISIBLE
    }

    fun close() {
        visibility = View.GONE
    }

    interface FakeDragEventListener {
        fun beginFakeDrag()
        fun endFakeDrag()
        fun fakeDragBy(offset: Float)
    }
}
