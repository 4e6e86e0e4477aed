package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.twstock.model.StarStatus
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

/**
 * Suspends while searchStarHelper resolves star status for the given symbols.
 */
internal suspend fun SearchViewModel.fetchStarStatusMap(ysSymbolList: List<YSSymbol>): Map<YSSymbol, StarStatus> =
    searchStarHelper.getStarStatusMap(ysSymbolList)
