/*
 * Implements a ConstraintLayout constrainAs block as a function object that places an element
 * below interval1 and centers it horizontally on intervalSpace1.
 */
package com.yahoo.mobile.client.android.twstock.qsp.pricevaluate

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BelowIntervalConstraint(
    private val interval1: ConstrainedLayoutReference,
    private val intervalSpace1: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            // The 8 dp margin sets the vertical gap between interval1's bottom edge and this
            // element's top edge.
            top.linkTo(interval1.bottom, 8.dp)
            centerHorizontallyTo(intervalSpace1)
        }
    }
}
