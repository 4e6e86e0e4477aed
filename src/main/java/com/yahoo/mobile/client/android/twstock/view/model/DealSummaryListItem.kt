/*
 * Pairs titled bid and ask volumes with an unknown volume; all volumes are nullable.
 */
package com.yahoo.mobile.client.android.twstock.view.model

data class DealSummaryListItem(
    val bidTitle: String,
    val bidVolume: Int?,
    val askTitle:String,
    val askVolume: Int?,
    val unknownVolume: Int?
)
