/*
 * Positions an element in the horizontal gap from interval1's end to interval2's start and keeps
 * it level with interval1, for use as a constrainAs block.
 */
package com.yahoo.mobile.client.android.twstock.qsp.pricevaluate

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BetweenIntervalsConstraint(
    private val interval1: ConstrainedLayoutReference,
    private val interval2: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            // The width is left at its default, so the element keeps its measured size and is
            // centered in the gap rather than stretched to fill it.
            linkTo(
                start = interval1.end,
                end = interval2.start
            )
            // Linking both top and bottom to interval1 centers the element vertically on
            // interval1.
            linkTo(
                top = interval1.top,
                bottom = interval1.bottom
            )
        }
    }
}
