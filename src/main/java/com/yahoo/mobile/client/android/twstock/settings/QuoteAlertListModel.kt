/*
 * Immutable value model holding a list of alert items, each pairing a YSSymbol and name with an
 * enable flag.
 */
package com.yahoo.mobile.client.android.twstock.settings

import com.yahoo.mobile.client.android.twstock.model.YSSymbol

data class QuoteAlertListModel(
    val alertItems: List<Item>,
) {
    data class Item(
        val symbol: YSSymbol,
        val name: String,
        val enable: Boolean,
    )
}
