/*
 * Stretches an element across the horizontal gap from intervalSpace1's end to intervalSpace2's
 * start and over interval1's full height. The segment's size therefore follows those references
 * instead of its own content.
 */
package com.yahoo.mobile.client.android.twstock.qsp.pricevaluate

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class FillBetweenConstraint(
    private val intervalSpace1: ConstrainedLayoutReference,
    private val intervalSpace2: ConstrainedLayoutReference,
    private val interval1: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            // fillToConstraints makes each dimension equal the span between its linked anchors;
            // without it the element keeps its measured size and is only centered there.
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
            linkTo(
                start = intervalSpace1.end,
                end = intervalSpace2.start
            )
            // Linking top and bottom to interval1, together with the fill height, makes this
            // element exactly as tall as interval1.
            linkTo(
                top = interval1.top,
                bottom = interval1.bottom
            )
        }
    }
}
