/*
 * Centers an element in the horizontal gap from interval2's end to interval3's start. Its vertical
 * position comes from interval1 rather than from either horizontal neighbour.
 */
package com.yahoo.mobile.client.android.twstock.qsp.pricevaluate

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BetweenIntervalsConstraint2(
    private val interval2: ConstrainedLayoutReference,
    private val interval3: ConstrainedLayoutReference,
    private val interval1: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            // The bias defaults to 0.5, so any leftover space in the gap is split evenly on both
            // sides.
            linkTo(
                start = interval2.end,
                end = interval3.start
            )
            // The constructor takes interval2, interval3 and then interval1, so callers must pass
            // the vertical anchor last.
            linkTo(
                top = interval1.top,
                bottom = interval1.bottom
            )
        }
    }
}
