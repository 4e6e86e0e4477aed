/*
 * Pairs a YSSymbol with a name string; neither field may be null.
 */
package com.yahoo.mobile.client.android.twstock.model

data class YSSearchItem(
        val ysSymbol: YSSymbol,
        val name: String
)
