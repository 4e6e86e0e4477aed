/*
 * Carries search rows for a multi-select list, each with a symbol, a name and a selection status,
 * plus a mode telling whether the rows are history or results.
 */
package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.twstock.model.YSSymbol

data class MultiSelectSearchUiModel(val items: List<SearchItem>, val mode: Mode) {

    data class SearchItem(val ysSymbol: YSSymbol, val name: String, val status: Status) {
        enum class Status {
            Selected,
            UnSelected,
            Disabled
        }
    }

    enum class Mode {
        History,
        Result
    }
}
