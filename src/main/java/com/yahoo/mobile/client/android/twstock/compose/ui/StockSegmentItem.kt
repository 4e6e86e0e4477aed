/*
 * Holds a segment's title and layout weight; the secondary constructor resolves a string resource
 * id into the title.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

data class StockSegmentItem(
    val title: String,
    val weight: Int = 1
) {
    constructor(
        titleRes: Int,
        weight: Int = 1
    ) : this(title = string(titleRes), weight = weight)
}
