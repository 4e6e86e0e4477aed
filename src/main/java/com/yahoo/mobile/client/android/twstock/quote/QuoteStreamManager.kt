package com.yahoo.mobile.client.android.twstock.quote

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

object QuoteStreamManager {

    private val TAG: String = QuoteStreamManager::class.java.simpleName

    enum class Environment {
        STAGING,
        PRODUCTION,
        MOCK
    }

    /**
     * value is the string form of each option, e.g. PRICE_BY_VOLUMES carries "priceByVolumes".
     */
    enum class DataOption(val value: String) {
        QUOTE("quote"),
        CHART("chart"),
        PRICE_BY_VOLUMES("priceByVolumes"),
        PRICE_BY_TIMES("priceByTimes")
    }

    fun startQuoteStream(
        registeredSymbols: Set<String>
    ): Flow<SseEvent> {
        return emptyFlow()
    }

    fun startQuoteStream(
        symbols: Set<String>,
        dataOptions: Set<DataOption>
    ): Flow<SseEvent> {
        return emptyFlow()
    }

    /**
     * Single-symbol, single-option form of the set-based overload.
     */
    fun startQuoteStream(symbol: String, dataOption: DataOption): Flow<SseEvent> {
        return emptyFlow()
    }

    fun updateEnvironment(environment: Environment) {
    }
}
