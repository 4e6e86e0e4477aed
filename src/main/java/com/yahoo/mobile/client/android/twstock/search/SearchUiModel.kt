/*
 * Holds the rows a search screen shows, each pairing a search item with a possibly null star
 * status, plus whether the rows are history or results.
 */
package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.twstock.model.StarStatus
import com.yahoo.mobile.client.android.twstock.model.YSSearchItem

data class SearchUiModel(
    val items: List<SearchListItem>,
    val mode: Mode,
) {
    data class SearchListItem(
        val ysSearchItem: YSSearchItem,
        val starStatus: StarStatus?,
    )

    enum class Mode {
        History, Result
    }
}
