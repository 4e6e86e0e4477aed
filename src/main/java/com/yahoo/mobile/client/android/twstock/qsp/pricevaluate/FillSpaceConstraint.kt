/*
 * Fills the remaining width from intervalSpace3's end to the parent's end and takes its height
 * from interval1. The last segment therefore grows or shrinks with whatever room is left.
 */
package com.yahoo.mobile.client.android.twstock.qsp.pricevaluate

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class FillSpaceConstraint(
    private val intervalSpace3: ConstrainedLayoutReference,
    private val interval1: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
            // Anchoring to parent.end makes this the trailing segment; if intervalSpace3 already
            // reaches the parent's end, the width collapses to zero.
            linkTo(
                start = intervalSpace3.end,
                end = parent.end
            )
            linkTo(
                top = interval1.top,
                bottom = interval1.bottom
            )
        }
    }
}
