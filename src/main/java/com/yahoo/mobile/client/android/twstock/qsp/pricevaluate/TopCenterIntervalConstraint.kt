/*
 * Pins an element to the parent's top edge with no margin and centers it horizontally on the given
 * interval reference.
 */
package com.yahoo.mobile.client.android.twstock.qsp.pricevaluate

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class TopCenterIntervalConstraint(
    private val interval: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(parent.top)
            // Only the horizontal position depends on interval; the vertical position is fixed by
            // the parent.
            centerHorizontallyTo(interval)
        }
    }
}
