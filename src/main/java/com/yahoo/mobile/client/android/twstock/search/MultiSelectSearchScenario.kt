/*
 * What a multi-select search is for: the hint on its empty history, which symbols may be picked,
 * the message shown when another symbol is tapped, and the screen views logged for its history and
 * result pages. Passed to MultiSelectSearchActivity as an intent extra.
 */
package com.yahoo.mobile.client.android.twstock.search

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.tracking.Yi13nScreenView
import com.yahoo.mobile.client.android.twstock.tracking.events.SearchScreenView

enum class MultiSelectSearchScenario(
    @StringRes val searchHintMessage: Int,
    @StringRes val nonSupportMessage: Int?,
    val selectablePredicate: (YSSymbol) -> Boolean,
) {
    PK(
        searchHintMessage = R.string.multiple_select_search_pk_hint,
        nonSupportMessage = R.string.multiple_select_search_pk_not_support,
        selectablePredicate = MultiSelectSearchScenarioFilter,
    );

    val searchScreenView: Yi13nScreenView
        get() = SearchScreenView.create(SearchScreenView.PSec.PkSearch)

    val searchResultScreenView: Yi13nScreenView
        get() = SearchScreenView.create(SearchScreenView.PSec.PkSearchResult)
}
