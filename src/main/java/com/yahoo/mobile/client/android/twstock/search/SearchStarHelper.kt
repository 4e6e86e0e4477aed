package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.twstock.model.StarStatus
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

// Abstract class defining common helper functions for handling star-related operations in SearchScreen
internal abstract class SearchStarHelper {
    /**
     * Implementations give one star status for each distinct symbol in the list.
     */
    abstract suspend fun getStarStatusMap(ysSymbolList: List<YSSymbol>): Map<YSSymbol, StarStatus?>
}
