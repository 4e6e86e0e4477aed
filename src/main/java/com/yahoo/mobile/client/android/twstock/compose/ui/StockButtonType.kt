/*
 * The three visual kinds a stock button can take.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

enum class StockButtonType {
    Primary,
    Secondary,
    Text
}
