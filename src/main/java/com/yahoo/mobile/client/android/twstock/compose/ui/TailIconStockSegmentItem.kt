/*
 * Holds a segment's title, drawable icon resource and weight (default 1), passing title and weight
 * to BaseStockSegment.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

data class TailIconStockSegmentItem(
    override val title: String,
    @DrawableRes val iconRes: Int,
    override val weight: Int = 1
) : BaseStockSegment(title, weight) {

    /**
     * Accepts a title resource id, turns it into text with string(), then delegates to the primary
     * constructor.
     */
    constructor(titleRes: Int, iconRes: Int, weight: Int = 1)
            : this(string(titleRes), iconRes, weight)
}
