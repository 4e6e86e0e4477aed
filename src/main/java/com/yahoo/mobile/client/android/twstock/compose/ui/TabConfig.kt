/*
 * Holds a tab's title and whether it shows a badge, off by default.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

data class TabConfig(
    val title: String, val showBadge: Boolean = false
)
