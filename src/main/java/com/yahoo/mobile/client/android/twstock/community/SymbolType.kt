/*
 * Lists the trend segments. Each segment has a lowercase id and the string resource for its label,
 * and TWSE uses the id "all".
 */
package com.yahoo.mobile.client.android.twstock.community

import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.TWStock.R

enum class SymbolType(val id: String, @StringRes val displayName: Int) {
    TWSE("all", R.string.community_trends_segment_all),
    ETF("etf", R.string.community_trends_segment_etf)
}
