/*
 * Reads a stream of touch events to tell a two-finger long press from a plain tap, and reports the
 * result to the given OnGestureOutcome when the last finger lifts. The second finger's down
 * records a start time. The lift of one of the two fingers decides whether the hold passed the
 * threshold. The final lift reports OPSS or SingleTap. The caller must pass every MotionEvent of a
 * gesture, in order, to isEventTwoFingerLongPress.
 */
package com.valsatec.mobile.client.android.opss.ui

import android.view.MotionEvent
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
class OPSSEnableGestureListener(private val outcomeListener: OnGestureOutcome) {
    /**
     * The threshold is in milliseconds and the comparison is strict, so a hold of exactly 3000 ms
     * does not count.
     */
    var twoFingerLongPressThreshold = TWO_FINGER_LONG_PRESS_THRESHOLD
    private var twoFingerDownTime: Long = 0L
    private var twoFingerPressed: Boolean = false

    fun isEventTwoFingerLongPress(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                // The timer starts only when a second finger joins a single one, so a third finger
                // does not restart it.
                if (event.pointerCount == 2 && event.actionIndex == 1) {
                    twoFingerDownTime = System.currentTimeMillis()
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // pointerCount still includes the lifting finger here, so 2 means going from two
                // fingers to one. For example, down at 1000 ms and lift at 4500 ms gives 3500 >
                // 3000.
                if (event.pointerCount == 2) {
                    // the press counts as long only if both fingers were held past the threshold
                    twoFingerPressed = (System.currentTimeMillis() - twoFingerDownTime) > twoFingerLongPressThreshold
                }
            }

            MotionEvent.ACTION_UP -> {
                if (twoFingerPressed) {
                    outcomeListener.result(GestureOutcome.OPSS)
                    // The flag is cleared after reporting so the next gesture starts unset. A
                    // short two-finger press falls through to SingleTap.
                    twoFingerPressed = false
                } else {
                    outcomeListener.result(GestureOutcome.SingleTap)
                }
            }
        }
    }

    companion object {
        private const val TWO_FINGER_LONG_PRESS_THRESHOLD = 3000L
    }
}
