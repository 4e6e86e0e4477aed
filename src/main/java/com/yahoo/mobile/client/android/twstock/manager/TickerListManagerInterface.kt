/*
 * Declares the ticker lookup operations implemented by TickerListManager. Each is a suspend
 * function whose default body returns null, so an implementer may override only some of them.
 */
package com.yahoo.mobile.client.android.twstock.manager

import com.yahoo.mobile.client.android.twstock.database.TickerEntity
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

interface TickerListManagerInterface {

    //<editor-fold desc="suspend fun implements">

    suspend fun getTickerEntityByCanonicalId(canonicalId: String): TickerEntity? { return null }

    suspend fun getTickerEntityById(id: String): TickerEntity? { return null }

    suspend fun getTickerEntityByName(name: String): TickerEntity? { return null }

    suspend fun getTickerEntityBySystexId(systexId: String): TickerEntity? { return null }

    suspend fun getSystexId(yahooId: String): String? { return null }

    suspend fun getYahooId(systexId: String): String? { return null }

    /**
     * The search results are nullable here, so code that calls through the interface must handle
     * null as well as an empty list.
     */
    suspend fun searchTicker(query: String): List<TickerEntity>? { return null }

    suspend fun searchTickerExcludeWarrantFusaTwop(query: String): List<TickerEntity>? { return null }

    suspend fun tryCacheTickerEntity(ysSymbol: YSSymbol): TickerEntity? { return null }
    //</editor-fold>
}
