/*
 * Counts for the screener status bar, either of which may be null.
 */
package com.yahoo.mobile.client.android.twstock.screener

data class ScreenerStatusBarModel(
    val criterionCount: Int?,
    val symbolsCount: Int?,
)
