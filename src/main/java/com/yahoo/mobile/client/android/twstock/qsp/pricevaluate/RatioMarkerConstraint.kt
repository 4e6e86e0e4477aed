/*
 * Places a marker over interval, using model.ratio as its horizontal bias, and centers it
 * vertically on interval1.
 */
package com.yahoo.mobile.client.android.twstock.qsp.pricevaluate

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class RatioMarkerConstraint(
    private val interval1: ConstrainedLayoutReference,
    private val interval: ConstrainedLayoutReference,
    private val model: QspPriceValuateUiModel.Section.PriceValuationBarModel
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        with(constrainAs) {
            centerVerticallyTo(interval1)
            // Leftover width is split ratio before, rest after: ratio 0.25, 200 dp interval, 20 dp
            // marker puts the marker's start 45 dp in.
            centerHorizontallyTo(interval, model.ratio)
        }
    }
}
