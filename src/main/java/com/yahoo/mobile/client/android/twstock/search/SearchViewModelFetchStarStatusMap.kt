/*
 * Delegates to the search star helper to look up a star status for each given symbol; a map value
 * may be null.
 */
package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.twstock.model.StarStatus
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

internal suspend fun SearchViewModel.fetchStarStatusMap(
    ysSymbolList: List<YSSymbol>,
): Map<YSSymbol, StarStatus?> = searchStarHelper.getStarStatusMap(
    ysSymbolList = ysSymbolList,
)
