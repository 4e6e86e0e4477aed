/*
 * Turns touch gestures into tap-area decisions for a TappedAreaDispatcher, using the width from a
 * DimensionProvider to tell which outer zone a double tap hit.
 */
package com.dratemex.mobile.client.android.player.ui

import android.view.GestureDetector
import android.view.MotionEvent

class DoubleTapToSeekGestureListener(
    private val tappedAreaDispatcher: TappedAreaDispatcher,
    private val dimensionProvider: DimensionProvider
) : GestureDetector.SimpleOnGestureListener() {

    /**
     * Claiming the down event makes the host's onTouchEvent return true, so the rest of the
     * gesture reaches the detector.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        // Zones: x up to 25% of the width is left, x from 75% is right, and the middle half is
        // declined. Example: a width of 1080 gives left up to 270 and right from 810.
        val viewWidth = dimensionProvider.viewWidth().toFloat()
        val rightBound = viewWidth * PERCENT_RIGHT
        val coordinates = Coordinates(e.x, e.y)

        when {
            e.x <= (PERCENT_LEFT * viewWidth) -> {
                tappedAreaDispatcher.dispatch(
                    ShouldHandleDoubleTapToSeek.Yes(
                        ViewTapArea.LeftHalf(coordinates)
                    )
                )
            }
            e.x >= rightBound -> {
                tappedAreaDispatcher.dispatch(
                    ShouldHandleDoubleTapToSeek.Yes(
                        ViewTapArea.RightHalf(coordinates)
                    )
                )
            }
            else -> {
                tappedAreaDispatcher.dispatch(ShouldHandleDoubleTapToSeek.No)
            }
        }
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        // A confirmed single tap is always declined and not consumed.
        tappedAreaDispatcher.dispatch(ShouldHandleDoubleTapToSeek.No)
        return false
    }

    companion object {
        const val PERCENT_LEFT = 0.25f
        const val PERCENT_RIGHT = 0.75f
    }
}
