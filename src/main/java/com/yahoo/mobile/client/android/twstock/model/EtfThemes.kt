/*
 * Nullable list of ETF themes, each with name, return and yield figures.
 */
package com.yahoo.mobile.client.android.twstock.model

data class EtfThemes(
    val themes: List<Theme>?
) {
    data class Theme(
        val name: String?,
        val avgNetWorthReturn1M: Double?,
        val avgYtmCash12M: String?,
    )
}
