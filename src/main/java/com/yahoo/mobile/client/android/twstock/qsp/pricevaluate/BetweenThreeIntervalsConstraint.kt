/*
 * Centers an element in the gap between interval3's end and interval4's start, and aligns it
 * vertically within interval1's top and bottom edges.
 */
package com.yahoo.mobile.client.android.twstock.qsp.pricevaluate

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BetweenThreeIntervalsConstraint(
    private val interval3: ConstrainedLayoutReference,
    private val interval4: ConstrainedLayoutReference,
    private val interval1: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            // With default sizing and bias, the element keeps its own width and sits midway in
            // that gap.
            linkTo(
                start = interval3.end,
                end = interval4.start
            )
            // The vertical anchor is the third constructor argument, not either of the two
            // horizontal neighbours.
            linkTo(
                top = interval1.top,
                bottom = interval1.bottom
            )
        }
    }
}
