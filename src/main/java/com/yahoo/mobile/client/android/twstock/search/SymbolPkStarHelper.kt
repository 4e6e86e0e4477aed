/*
 * Reports no star status for any symbol: each input symbol is mapped to null, and duplicate
 * symbols collapse into a single key.
 */
package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.twstock.model.StarStatus
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

internal class SymbolPkStarHelper : SearchStarHelper() {

    override suspend fun getStarStatusMap(ysSymbolList: List<YSSymbol>): Map<YSSymbol, StarStatus?> {
        return ysSymbolList.associateWith { null }
    }
}
