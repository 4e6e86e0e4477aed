/*
 * Display data for the theme section: each theme's title, optional performance and yield.
 */
package com.yahoo.mobile.client.android.twstock.etf.sections.theme

data class ThemeUiModel(
    val themes: List<Theme>,
) {
    data class Theme(
        val title: String,
        val performance: Double?,
        val yield: String?,
    )
}
