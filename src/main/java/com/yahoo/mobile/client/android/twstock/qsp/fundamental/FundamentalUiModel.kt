/*
 * Immutable value holder pairing an update-time string with ordered title/value text rows.
 */
package com.yahoo.mobile.client.android.twstock.qsp.fundamental

data class FundamentalUiModel(
    val updateTime: String,
    val items: List<FundamentalListItem>
) {
    data class FundamentalListItem(
        val title: String,
        val value: String
    )
}
