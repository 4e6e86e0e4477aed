/*
 * Holds one ranked symbol's name, formatted value and rank, and whether it is the host symbol.
 */
package com.yahoo.mobile.client.android.twstock.qsp.compare

import com.yahoo.mobile.client.android.twstock.model.TargetValue

data class IntermediateObject(
    val isHostSymbol: Boolean,
    val symbolName: String?,
    val targetValue: TargetValue,
    val rank: Int?
)
