/*
 * Uses the same placement rule as the intervalSpace1 variant, but centers the element under
 * intervalSpace2, with its top 8 dp below interval1's bottom edge.
 */
package com.yahoo.mobile.client.android.twstock.qsp.pricevaluate

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BelowIntervalSpace2Constraint(
    private val interval1: ConstrainedLayoutReference,
    private val intervalSpace2: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(interval1.bottom, 8.dp)
            // centerHorizontallyTo ties both horizontal edges to intervalSpace2 with bias 0.5, so
            // the midpoints line up even when this element is wider.
            centerHorizontallyTo(intervalSpace2)
        }
    }
}
