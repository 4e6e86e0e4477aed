/*
 * Entry point for server-sent quote streams, opened for a set of symbols or for one symbol with a
 * DataOption. Every startQuoteStream overload here returns emptyFlow, so each collect function
 * completes as soon as it is called without invoking its action. Each collect helper opens the
 * matching stream and passes on only the event subclass that belongs to it. For example,
 * collectChart asks for CHART and forwards only ServerPushChartEvent.
 */
package com.yahoo.mobile.client.android.twstock.quote

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterIsInstance

object QuoteStreamManager {

    private val TAG: String = QuoteStreamManager::class.java.simpleName

    enum class Environment {
        STAGING,
        PRODUCTION,
        MOCK
    }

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

    fun startQuoteStream(symbol: String, dataOption: DataOption): Flow<SseEvent> {
        return emptyFlow()
    }

    /**
     * Uses the symbol-set overload, which takes no DataOption, and forwards only
     * ServerPushQuoteEvent instances.
     */
    suspend fun collectQuoteStream(
        registeredSymbols: Set<String>,
        collectorAction: suspend (ServerPushQuoteEvent) -> Unit
    ) = startQuoteStream(registeredSymbols).filterIsInstance<ServerPushQuoteEvent>().collect(collectorAction)

    suspend fun collectTicks(
        registeredSymbol: String,
        collectorAction: suspend (ServerPushPriceByTimesEvent) -> Unit
    ) = startQuoteStream(registeredSymbol, DataOption.PRICE_BY_TIMES)
        .filterIsInstance<ServerPushPriceByTimesEvent>().collect(collectorAction)

    suspend fun collectChart(
        registeredSymbol: String,
        collectorAction: suspend (ServerPushChartEvent) -> Unit
    ) = startQuoteStream(registeredSymbol, DataOption.CHART)
        .filterIsInstance<ServerPushChartEvent>().collect(collectorAction)

    suspend fun collectPriceVolume(
        registeredSymbol: String,
        collectorAction: suspend (ServerPushPriceByVolumesEvent) -> Unit
    ) = startQuoteStream(registeredSymbol, DataOption.PRICE_BY_VOLUMES)
        .filterIsInstance<ServerPushPriceByVolumesEvent>().collect(collectorAction)

    fun updateEnvironment(environment: Environment) {
    }
}
