/*
 * Holds the screen's tabs in the order the pager shows them.
 */
package com.yahoo.mobile.client.android.twstock.futureoption

data class FutureOptionUiModel(
    val tabs: List<Tab>,
)
