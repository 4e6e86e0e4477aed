/*
 * Holds one screener list row: display text, symbol count, and notification and subscription
 * flags.
 */
package com.yahoo.mobile.client.android.twstock.screener

data class ScreenerItem(
    val title: String,
    val desc: String?,
    val screenerId: String,
    val symbolsCount: Int,
    val hasNotification: Boolean,
    val hasSubscribedCriteria: Boolean,
    val isPredefined: Boolean,
)
