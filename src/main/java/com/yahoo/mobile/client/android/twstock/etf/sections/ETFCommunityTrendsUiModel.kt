/*
 * Carries two optional symbols for the ETF community trends section; either may be null.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections

data class ETFCommunityTrendsUiModel(
    val pageView: Symbol?,
    val pageViewWow: Symbol?
) {
    data class Symbol(
        val id: String,
        val name: String
    )
}
