/*
 * Lays out a strip of fixed 8 dp height that spans from the parent's start to intervalSpace1's
 * start and sits 4 dp below currentValueLabel.
 */
package com.yahoo.mobile.client.android.twstock.qsp.pricevaluate

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class ValueLabelConstraint(
    private val intervalSpace1: ConstrainedLayoutReference,
    private val currentValueLabel: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            // fillToConstraints ties the width to the start and end links below, so the strip
            // lengthens as intervalSpace1 moves to the right.
            width = Dimension.fillToConstraints
            height = Dimension.value(8.dp)
            linkTo(
                start = parent.start,
                end = intervalSpace1.start
            )
            // Only the top edge is linked, so the strip's vertical position follows
            // currentValueLabel's bottom plus the 4 dp margin.
            top.linkTo(currentValueLabel.bottom, 4.dp)
        }
    }
}
