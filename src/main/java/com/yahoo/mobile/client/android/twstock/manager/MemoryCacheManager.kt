/*
 * A process-wide, memory-only holder for one symbol and name pair.
 */
package com.yahoo.mobile.client.android.twstock.manager

import com.yahoo.mobile.client.android.twstock.model.YSSymbol

object MemoryCacheManager {
    var etfFilterInvestSymbolNamePair: Pair<YSSymbol, String>? = null
}
