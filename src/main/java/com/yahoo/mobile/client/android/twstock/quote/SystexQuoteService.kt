/*
 * Bridges the Systex quote task held in quoteService to the app's QuoteService API. Callers
 * register symbols, and the task's callbacks (new memory, ticks, minute data and their recovery
 * variants) read fresh data from the task. That data is pushed into per-symbol QuoteLiveData and
 * chart StateFlows, and into a ticks flow and a price-by-volume flow shared by all symbols.
 * One-shot lookups such as getQuote and getSearchResult park a CompletableDeferred that a later
 * callback completes, and both first suspend in waitForConnection. onServicePaused drops the task
 * and fails pending quote lookups, and onServiceResumed installs a new task, so every read goes
 * through the nullable quoteService. Timer tasks log telemetry when connecting, a quote or a
 * search takes too long, and are cancelled when the awaited answer arrives.
 */
package com.yahoo.mobile.client.android.twstock.quote

import android.os.SystemClock
import androidx.annotation.WorkerThread
import com.midero.aBkManager.request.RecoverySymbolKeywordInfo
import com.midero.aBkManager.symbol.MinData
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Chart
import com.yahoo.mobile.client.android.twstock.model.PriceByVolume
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.Tick
import com.yahoo.mobile.client.android.twstock.model.TickPriceVolume
import com.yahoo.mobile.client.android.twstock.model.TicksData
import com.yahoo.mobile.client.android.twstock.model.YSSearchItem
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.getFormatType
import com.yahoo.mobile.client.android.twstock.quote.QuoteService.QuoteLiveData
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.Yi13n
import com.yahoo.mobile.client.android.twstock.tracking.setCustomParam
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import dalreLin.MBKQuoteServiceTask
import org.threeten.bp.Instant
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * SystexQuoteService is for connect with quote service of Systex.
 *
 * onServiceColdStartConnect() will be invoked by SystexQuoteService constructor.
 */
class SystexQuoteService : QuoteService, SystexServiceCallbackHandler {
    /**
     * Timeouts are in milliseconds. The two start times live in the companion, so every instance
     * shares them. They hold -1 when no measurement is running and are set only while -1, so a
     * repeated start call keeps the first timestamp.
     */
    companion object {
        val TAG = SystexQuoteService::class.java.simpleName
        private val SPLUNK_LOG_REQUEST_TIMEOUT = TimeUnit.SECONDS.toMillis(5)
        private val REQUEST_TIMEOUT = TimeUnit.SECONDS.toMillis(3)
        private val CONNECTION_TIMEOUT = TimeUnit.SECONDS.toMillis(10)
        private val PRICE_VOLUME_UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(1)
        private var sConnectionStartTime = -1L
        private var sConnectionColdStartTime = -1L
    }

    /**
     * One live-data object per symbol, created by getQuoteLiveData. Callbacks only update entries
     * that already exist, so a symbol without one gets no pushed quote.
     */
    private val mapOfQuoteLiveData = mutableMapOf<YSSymbol, QuoteLiveData>()

    /**
     * Pending getQuote lookups. An entry is completed and removed by emitNewQuote with
     * completeDefer set, or failed in bulk by onServicePaused.
     */
    private val mapOfQuoteDeferred = mutableMapOf<YSSymbol, CompletableDeferred<Quote>>()

    // key -> YSSymbol; value -> TimerTask
    private val mapOfTimerTask = mutableMapOf<YSSymbol, TimerTask>()

    /**
     * Chart flows are keyed like mapOfQuoteLiveData and created together with its entries.
     * priceByVolumeFlow and ticksFlow below are single flows shared by all symbols.
     */
    private val minDataMap = mutableMapOf<YSSymbol, MutableStateFlow<QuoteChartData?>>()
    private val priceByVolumeFlow = MutableStateFlow<PriceByVolume?>(null)
    var quoteService: MBKQuoteServiceTask? = null
    private val ticksFlow = MutableStateFlow<TicksData?>(null)
    override val regSymbolsFlow = MutableStateFlow<List<String>>(emptyList())

    /**
     * Only one keyword search is tracked. A new search replaces the pair, and
     * onSymbolKeywordRecovery answers only a result whose keyword equals the stored one.
     */
    private var keywordSearchDeferredPair: Pair<String, CompletableDeferred<List<YSSearchItem>>>? = null

    /**
     * The single symbol whose ticks are read into ticksFlow; getQuoteInternal reads ticks only for
     * this symbol.
     */
    private var registerTicksSymbol: YSSymbol? = null

    /**
     * completed when the quote service is connected
     */
    private var connectionDeferred: CompletableDeferred<Unit>? = null

    /**
     * Each timeout logger runs on its own new Timer and only logs telemetry, so cancelling one
     * just suppresses that log.
     */
    private var connectTimeoutTask: TimerTask? = null
    private var searchTimeoutTask: TimerTask? = null

    private var priceVolumeJob: Job? = null
    /**
     * Completed by the first onTickPriceVolumeRecovered and never replaced, so after that every
     * await on it returns at once.
     */
    private val tickPriceDeferred: CompletableDeferred<Unit> = CompletableDeferred()

    init {
        onServiceColdStartConnect()
    }

    private fun cancelConnectTimeoutLogger() {
        connectTimeoutTask?.cancel()
    }

    private fun cancelQuoteTimeOutLogger(ysSymbol: YSSymbol) {
        mapOfTimerTask[ysSymbol]?.cancel()
        mapOfTimerTask.remove(ysSymbol)
    }

    private fun cancelSearchTimeoutLogger() {
        searchTimeoutTask?.cancel()
    }

    /**
     * Rebuilds the quote from service memory and pushes it, plus the minute chart, to the symbol's
     * flows. If no quote can be built it returns early, leaving any pending getQuote waiting. With
     * completeDefer, an active deferred is completed and the entry is removed either way.
     */
    private fun emitNewQuote(ysSymbol: YSSymbol, completeDefer: Boolean = false) {
        val quote = getQuoteInternal(ysSymbol) ?: return
        if (completeDefer) {
            val defer = mapOfQuoteDeferred[ysSymbol]?.takeIf { it.isActive }
            defer?.complete(quote)
            mapOfQuoteDeferred.remove(ysSymbol)
        }
        mapOfQuoteLiveData[ysSymbol]?.value = quote
        minDataMap[ysSymbol]?.value = getMinInternal(ysSymbol)
    }

    /**
     * get ticks data
     *
     * @param ysSymbol targeting ys symbol
     * @param count ticks data count from tail
     * @return ticks data list
     */
    private fun getLastTicks(ysSymbol: YSSymbol, count: Int = 100): List<Tick> {
        // A failing service call is logged and yields an empty list, the same as a missing
        // service.
        val ticks = getOrLog(runCatching { quoteService?.getTick(ysSymbol.serviceType.toServiceId(), ysSymbol.systexId) }) ?: return emptyList()
        val list = ticks.Clone()
        // takeLast keeps the last count records of the clone, and reversed puts the final one
        // first. For example, 150 records with count 100 give records 149 down to 50. Records with
        // no item at index 32 are dropped, and zero readings become null.
        return list.takeLast(count).mapNotNull { t ->
            val vol = ticks.getItemValue(t, 32)

            vol?.let {
                val price = ticks.getDoubleValue(t, 14).takeIf { it != 0.0 }
                val amount = ticks.getDoubleValue(t, 12).takeIf { it != 0.0 }
                val time = ticks.getDoubleValue(t, 0).takeIf { it != 0.0 }
                val simulate = ticks.getDoubleValue(t, 2).takeIf { it != 0.0 }?.toInt()
                val sellBuyStyle = when (ticks.getInOutType(t)) {
                    1 -> Quote.SellBuyStyle.Buy
                    2 -> Quote.SellBuyStyle.Sell
                    else -> Quote.SellBuyStyle.Unknown
                }
                Tick(it, amount, price, time, simulate, sellBuyStyle)
            }
        }.reversed()
    }

    private fun getMinInternal(ysSymbol: YSSymbol): QuoteChartData? {
        // Null when there is no service, no minute data, or when toQuoteMinData finds no day to
        // anchor the chart to.
        return quoteService?.getMin(ysSymbol.serviceType.toServiceId(), ysSymbol.systexId)?.toQuoteMinData(ysSymbol)
    }

    /**
     * Logs a failure and turns it into null, so callers treat errors like absent data.
     */
    private fun <T> getOrLog(result: Result<T>): T? {
        return result.onFailure {
            Log.e(TAG, it)
        }.getOrNull()
    }

    /**
     * get quote from the memory data of the quote service
     */
    private fun getQuoteInternal(ysSymbol: YSSymbol): Quote? {
        val memoryData = getOrLog(runCatching { quoteService?.getMemoryData(ysSymbol.serviceType.toServiceId(), ysSymbol.systexId) })
        val marketStatus = getOrLog(runCatching { quoteService?.getMarketStatus(ysSymbol.serviceType.toServiceId(), ysSymbol.systexId) })
        val mem = memoryData ?: return null
        val exchange = getOrLog(runCatching {
            // runCatching is inline, so this return leaves getQuoteInternal itself. An invalid
            // exchange item therefore yields no quote at all, not a quote without an exchange.
            val exchangeId = mem.takeIf { it.isValidItem(50) }?.getDoubleValue(50)?.toInt() ?: return null
            quoteService?.GetCategory(exchangeId)
        })

        // Every call overwrites the shared ticksFlow, with an empty list when ysSymbol is not the
        // registered ticks symbol.
        val list = if (registerTicksSymbol == ysSymbol) getLastTicks(ysSymbol) else null
        ticksFlow.value = TicksData(ysSymbol, list ?: emptyList())
        // The format type stays null until TickerListManager has cached the symbol's entity;
        // loadFormatType fetches the entity and then re-emits the quote.
        val formatType = TickerListManager.cachedEntityMap[ysSymbol]?.getFormatType()
        return mem.toQuote(marketStatus, exchange, list, formatType)
    }

    private fun loadFormatType(ysSymbol: YSSymbol) {
        // Already-cached symbols need nothing. Otherwise the entity is cached on the main thread,
        // and onNewMemory then rebuilds the quote so it picks up the format type; errors are only
        // logged.
        if (TickerListManager.cachedEntityMap.containsKey(ysSymbol)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
        }) {
            TickerListManager.tryCacheTickerEntity(ysSymbol)
            onNewMemory(ysSymbol)
        }
    }

    private fun logRegSym() {
        if (!EnvironmentUtils.isProduction) {
            Log.d(TAG, quoteService?.debugString_RegSymbol.toString())
        }
    }

    /**
     * A missing service or list gives an empty list, which registerPriceVolume treats as data not
     * yet recovered.
     */
    private fun getTickPriceVolumeList(symbol: YSSymbol) =
        quoteService?.getTickPriceVolume(symbol.serviceType.toServiceId(), symbol.systexId)?.uiGetDataList()?.map {
            TickPriceVolume(
                it.m_dPrice,
                it.m_dVol
            )
        }.orEmpty()

    private fun startConnectTimeoutLogger() {
        // Logs ConnectionTimeOut unless cancelled within CONNECTION_TIMEOUT. It is cancelled by
        // onServiceConnected, by onServiceResumed with a connected task, and by onServicePaused.
        connectTimeoutTask = object : TimerTask() {
            override fun run() {
                Tracker.logTelemetryEvent(Yi13n.ConnectionTimeOut)
            }
        }
        Timer().schedule(connectTimeoutTask, CONNECTION_TIMEOUT)
    }

    private fun startQuoteTimeoutLogger(ysSymbol: YSSymbol) {
        // The return inside apply leaves run(), so nothing is logged when the symbol has neither a
        // yahooId nor a systexId.
        val timerTask = object : TimerTask() {
            override fun run() {
                val event = Yi13n.QuoteSymbolStreamTimeout()
                val params = event.params.apply {
                    val symbolId = ysSymbol.yahooId ?: ysSymbol.systexId ?: return
                    setCustomParam(Yi13n.QuoteSymbolStreamTimeout.Id to Yi13n.QuoteSymbolStreamTimeout.Id.SymbolId(symbolId))
                }
                Tracker.logTelemetryEvent(event, params)
            }
        }
        Timer().schedule(timerTask, SPLUNK_LOG_REQUEST_TIMEOUT)
        // Stored so that onMemoryRecovered and unregisterSymbol can cancel it once the quote
        // arrives or is no longer wanted.
        mapOfTimerTask[ysSymbol] = timerTask
    }

    private fun startSearchTimeoutLogger(keyword: String) {
        // Cancelled by onSymbolKeywordRecovery for the matching keyword and by onServicePaused.
        searchTimeoutTask = object : TimerTask() {
            override fun run() {
                val event = Yi13n.QuoteSearchTimeout
                val params = event.params.apply {
                    setCustomParam(Yi13n.QuoteSearchTimeout.Keyword to Yi13n.QuoteSearchTimeout.Keyword.Keyword(keyword))
                }
                Tracker.logTelemetryEvent(event, params)
            }
        }
        Timer().schedule(searchTimeoutTask, SPLUNK_LOG_REQUEST_TIMEOUT)
    }

    /**
     * @receiver source min data
     * @param symbol target symbol relative to time
     */
    private fun MinData.toQuoteMinData(symbol: YSSymbol): QuoteChartData? {
        // Anchors the chart to 00:00 at UTC+8 on the day of the held quote's time. With no held
        // quote time, or if the conversion throws, there is no chart.
        val date = try {
            mapOfQuoteLiveData[symbol]
                ?.value
                ?.time
                ?.let {
                    Instant.ofEpochSecond(it)
                        .atZone(ZoneOffset.of("+8"))
                        .truncatedTo(ChronoUnit.DAYS)
                } ?: return null
        } catch (e: Exception) {
            return null
        }

        // The close price falls back to 0.0 when no quote is held.
        val closePrice = mapOfQuoteLiveData[symbol]?.value?.closePrice ?: 0.0
        val sectionTime = quoteService?.getSectionTime(symbol.serviceType.toServiceId(), symbol.systexId)

        // Only the first trading section is used. Without section time the period runs from 540 to
        // 810 minutes after the anchor, which is 09:00 to 13:30.
        val tradingPeriods = listOf(
            Chart.Meta.TradingPeriod(
                date.plusMinutes(sectionTime?.getOpenTime(0)?.toLong() ?: (9 * 60L)).toEpochSecond(),
                date.plusMinutes(sectionTime?.getCloseTime(0)?.toLong() ?: (13 * 60 + 30L)).toEpochSecond()
            )
        )
        // the time item is encoded as HHMMSS
        val minList = (0 until recordSize).mapNotNull { i ->
            getDoubleValue(i, 32).takeUnless { it == 0.0 }?.let { nTime ->
                val hour = (nTime / 10000).toLong()
                // For example, 133045.0 gives hour 13 and minute (133045 - 130000) / 100 = 30.45,
                // truncated to 30. The point lands at 13:30 on the anchor day and the seconds are
                // dropped; a zero time skips the record.
                val minute = ((nTime - hour * 10000) / 100).toLong()
                QuoteChartData.ChartQuote(
                    date.plusHours(hour).plusMinutes(minute).toEpochSecond(),
                    getDoubleValue(i, 9),
                    getDoubleValue(i, 10),
                    getDoubleValue(i, 11),
                    getDoubleValue(i, 3),
                    getDoubleValue(i, 2).toLong()
                )
            }
        }

        return QuoteChartData(symbol, closePrice, tradingPeriods, minList)
    }

    /**
     * Maps each ETF ranking type to its ranking id plus the fixed ";7" suffix, so Volume gives
     * "RK_ETFVol;7".
     */
    private fun EtfRankingType.toRankingId(): String {
        val id = when (this) {
            EtfRankingType.Volume -> "RK_ETFVol"
            EtfRankingType.Turnover -> "RK_TTA"
            EtfRankingType.Discount -> "RK_Discount"
            EtfRankingType.Premium -> "RK_Premium"
        }
        return "$id;7"
    }

    /**
     * Checks run in order: await a pending deferred, return on a completed one, or return when the
     * task reports it is connected. Otherwise a fresh deferred is created and awaited until
     * onServiceConnected or onServiceResumed completes it. After onServicePaused clears the field,
     * the next call builds a new deferred.
     */
    @WorkerThread
    private suspend fun waitForConnection() {
        connectionDeferred?.takeIf { it.isActive }?.let {
            return it.await()
        }
        connectionDeferred?.takeIf { it.isCompleted }?.let {
            return
        }
        if (quoteService?.isConnected == true) {
            connectionDeferred?.complete(Unit)
            return
        }
        CompletableDeferred<Unit>().also { connectionDeferred = it }.await()
    }

    override fun getMinTickFlow(ysSymbol: YSSymbol): StateFlow<QuoteChartData?> {
        // Returns the per-symbol flow created by getQuoteLiveData, which the min-tick callbacks
        // and emitNewQuote write to.
        return minDataMap[ysSymbol] as StateFlow<QuoteChartData?>
    }

    /**
     * The symbol is ignored; one shared flow carries whatever the loop started by
     * registerPriceVolume last published.
     */
    override fun getPriceVolumeFlow(ysSymbol: YSSymbol): StateFlow<PriceByVolume?> {
        return priceByVolumeFlow
    }

    /**
     * Tries cheap sources first: the held live-data value, then service memory, then a lookup
     * already pending for the symbol. Only then does it register the symbol and wait for
     * emitNewQuote to complete the new deferred. That await throws if onServicePaused fails the
     * deferred.
     */
    override suspend fun getQuote(ysSymbol: YSSymbol): Quote? {
        val quoteFromLiveData = mapOfQuoteLiveData[ysSymbol]?.value
        if (quoteFromLiveData != null) return quoteFromLiveData

        val quote = getQuoteInternal(ysSymbol)
        if (quote != null) return quote

        mapOfQuoteDeferred[ysSymbol]?.let { return it.await() }

        // Caches the ticker entity before registering, so the first emitted quote can carry its
        // format type.
        TickerListManager.tryCacheTickerEntity(ysSymbol)

        val deferred = CompletableDeferred<Quote>()
        mapOfQuoteDeferred[ysSymbol] = deferred
        registerSymbol(ysSymbol)

        // The symbol was registered only for this lookup, so it is unregistered unless live-data
        // observers still need its updates.
        return deferred.await().also {
            val hasActiveObservers = mapOfQuoteLiveData[ysSymbol]?.hasActiveObservers() ?: false
            if (!hasActiveObservers) {
                unregisterSymbol(ysSymbol)
            }
        }
    }

    /**
     * Creates the live data and its chart flow on first request, seeded from service memory or an
     * empty Quote. Later calls return the same object.
     */
    override fun getQuoteLiveData(ysSymbol: YSSymbol): QuoteLiveData =
        mapOfQuoteLiveData[ysSymbol] ?: run {
            loadFormatType(ysSymbol)

            val quote = getQuoteInternal(ysSymbol) ?: Quote(ysSymbol)
            QuoteLiveData(quote, this).apply {
                mapOfQuoteLiveData[ysSymbol] = this
            }.also {
                minDataMap[ysSymbol] = MutableStateFlow(null)
            }
        }

    /**
     * Get All registerSymbols by connected quote
     */
    override val regSymbols: String
        get() = quoteService?.debugString_RegSymbol ?: ""

    override suspend fun getSearchResult(keyword: String, serviceTypeList: List<ServiceType>, excludeWarrantFusaTwop: Boolean): List<YSSearchItem> {
        // A stored pair for the same keyword is reused whether it is pending or done. A repeated
        // keyword therefore gets the earlier result, or its exception, without a new request.
        return keywordSearchDeferredPair?.takeIf { it.first == keyword }?.second?.await() ?: run {
            waitForConnection()
            startSearchTimeoutLogger(keyword)
            // Service types whose id is -1 are left out of the request.
            val type = serviceTypeList.map { it.toServiceId() }.filter { it != (-1).toByte() }.toByteArray()
            val deferred = CompletableDeferred<List<YSSearchItem>>()
            quoteService?.SymbolKeywordSearch(keyword, type)
            keywordSearchDeferredPair = keyword to deferred
            try {
                // After REQUEST_TIMEOUT the deferred is failed with the timeout exception, and
                // awaiting it rethrows to the caller. The failed deferred stays in the pair, so a
                // later search for the same keyword gets the same exception.
                withTimeout(REQUEST_TIMEOUT) {
                    deferred.await()
                }
            } catch (e: Exception) {
                Log.e(TAG, e)
                deferred.completeExceptionally(e)
                deferred.await()
            }
        }
    }

    override fun getTicksDataFlow(ysSymbol: YSSymbol): StateFlow<TicksData?> {
        return ticksFlow
    }

    /**
     * Completes any pending getQuote before cancelling the symbol's timeout logger.
     */
    override fun onMemoryRecovered(ysSymbol: YSSymbol) {
        emitNewQuote(ysSymbol, true)
        cancelQuoteTimeOutLogger(ysSymbol)
    }

    override fun onMinTickRecovered(ysSymbol: YSSymbol) {
        // A null chart keeps the previous value.
        getMinInternal(ysSymbol)?.let { minDataMap[ysSymbol]?.value = it }
    }

    override fun onNewMemory(ysSymbol: YSSymbol) {
        emitNewQuote(ysSymbol)
    }

    override fun onNewMinTick(ysSymbol: YSSymbol) {
        getMinInternal(ysSymbol)?.let { minDataMap[ysSymbol]?.value = it }
    }

    override fun onNewTick(ysSymbol: YSSymbol) {
        // Refreshes only the quote and, through getQuoteInternal, ticksFlow; the minute chart is
        // left to the min-tick callbacks.
        getQuoteInternal(ysSymbol)?.let { mapOfQuoteLiveData[ysSymbol]?.value = it }
    }

    /**
     * [onServiceColdStartConnect] is invoked when SystexQuoteService initialize.
     */
    override fun onServiceColdStartConnect() {
        // Only the first call while the time is -1 records it and starts the connect-timeout
        // logger.
        if (sConnectionColdStartTime < 0) {
            sConnectionColdStartTime = SystemClock.elapsedRealtime()
            startConnectTimeoutLogger()
        }
    }

    override fun onServiceConnected() {
        connectionDeferred?.complete(Unit)
        cancelConnectTimeoutLogger()

        // Measures from onServiceStartConnect. For example, a start at 1000 ms and a connect at
        // 3500 ms log 2500 ms. The start then resets to -1, so a later connect without a new start
        // logs nothing.
        val duration = sConnectionStartTime.takeIf { it > 0 }?.let {
            SystemClock.elapsedRealtime() - it
        } ?: -1L
        if (duration > 0) {
            val event = Yi13n.ConnectionDuration
            val params = event.params.apply {
                setCustomParam(Yi13n.ConnectionDuration.Duration to Yi13n.ConnectionDuration.Duration.Millis(duration))
            }
            Tracker.logTelemetryEvent(event, params)
            sConnectionStartTime = -1
        }
    }

    override fun onServiceDisconnected() {
        Tracker.logTelemetryEvent(Yi13n.ConnectionFailed)
    }

    override fun onServicePaused() {
        // Pending getQuote callers receive a ServicePaused exception and the timers stop. Dropping
        // connectionDeferred and quoteService makes later waits block until a connection is
        // reported again.
        mapOfQuoteDeferred.values.forEach {
            it.completeExceptionally(QuoteServiceException.create(QuoteServiceException.Type.ServicePaused))
        }
        mapOfQuoteDeferred.clear()
        mapOfTimerTask.values.forEach { it.cancel() }
        mapOfTimerTask.clear()
        cancelConnectTimeoutLogger()
        cancelSearchTimeoutLogger()
        connectionDeferred = null
        logRegSym()
        quoteService = null
    }

    override fun onServiceResumed(service: MBKQuoteServiceTask) {
        quoteService = service
        // When the resumed task is already connected, waiting calls are released here instead of
        // in onServiceConnected. The cold-start duration is then logged once and reset.
        quoteService?.let { qs ->
            if (qs.isConnected) {
                connectionDeferred?.complete(Unit)
                cancelConnectTimeoutLogger()

                val duration = sConnectionColdStartTime.takeIf { it > 0 }?.let { SystemClock.elapsedRealtime() - it } ?: -1L
                if (duration > 0) {
                    val event = Yi13n.ConnectionDuration
                    val params = event.params.apply {
                        setCustomParam(Yi13n.ConnectionDuration.Duration to Yi13n.ConnectionDuration.Duration.Millis(duration))
                    }
                    Tracker.logTelemetryEvent(event, params)
                    sConnectionColdStartTime = -1
                }
            }
        }
        logRegSym()
    }

    override fun onServiceStartConnect() {
        if (sConnectionStartTime < 0) {
            sConnectionStartTime = SystemClock.elapsedRealtime()
            startConnectTimeoutLogger()
        }
    }

    override fun onSymbolKeywordRecovery(keywordInfo: RecoverySymbolKeywordInfo) {
        // Results for a keyword other than the stored one are ignored, and a deferred that already
        // timed out is not completed again.
        keywordInfo.takeIf { keywordSearchDeferredPair?.first == it.keyword }?.let {
            cancelSearchTimeoutLogger()
            keywordSearchDeferredPair?.second?.takeIf { it.isActive }?.complete(
                keywordInfo.symbolArrayList.map { symbolInfo ->
                    val ysSymbol = YSSymbol.createFromSystex(symbolInfo.symbolId, symbolInfo.serviceId.toServiceType())
                    YSSearchItem(ysSymbol, symbolInfo.symbolName)
                }
            )
        }
    }

    override fun onTickPriceVolumeRecovered(ysSymbol: YSSymbol) {
        tickPriceDeferred.complete(Unit)
    }

    override fun registerPriceVolume(ysSymbol: YSSymbol) {
        // Only one price-volume loop runs at a time. A new registration cancels the previous loop,
        // and unregisterPriceVolume cancels it whatever symbol it is given.
        priceVolumeJob?.cancel()
        priceVolumeJob = GlobalScope.launch(

            CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, "getTickPriceVolume failed: $throwable")
            } + Dispatchers.IO
        ) {
            // when the list is empty, wait for the price volume recovery and retry twice
            while (true) {
                // For an empty list: wait for the recovery signal, then retry twice 500 ms apart.
                // A list still empty after that is published as it is.
                var list = getTickPriceVolumeList(ysSymbol)
                if (list.isEmpty()) {
                    tickPriceDeferred.await()
                    list = getTickPriceVolumeList(ysSymbol)
                    if (list.isEmpty()) {
                        delay(500)
                        list = getTickPriceVolumeList(ysSymbol)
                        if (list.isEmpty()) {
                            delay(500)
                            list = getTickPriceVolumeList(ysSymbol)
                        }
                    }
                }
                // Reads the live quote's prices on the main thread; either price is 0.0 when no
                // quote is held.
                withContext(Dispatchers.Main) {
                    val openPrice = mapOfQuoteLiveData[ysSymbol]?.value?.openPrice ?: 0.0
                    val lastPrice = mapOfQuoteLiveData[ysSymbol]?.value?.lastPrice ?: 0.0
                    priceByVolumeFlow.value = PriceByVolume(openPrice, lastPrice, list)
                }
                // Repeats every PRICE_VOLUME_UPDATE_INTERVAL until the job is cancelled.
                delay(PRICE_VOLUME_UPDATE_INTERVAL)
            }
        }
    }

    /**
     * register symbol to the quote service once it is connected
     *
     * @see [unregisterSymbol]
     */
    override fun registerSymbol(ysSymbol: YSSymbol) {
        Log.i(TAG, "registerSymbols $ysSymbol")
        // Runs on the main thread after waitForConnection, so a call made before connecting waits
        // until the task is connected. Errors are only logged.
        GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
        }) {
            waitForConnection()
            startQuoteTimeoutLogger(ysSymbol)
            quoteService?.RegSymbol(ysSymbol.serviceType.toServiceId(), ysSymbol.systexId)
            logRegSym()
            // A symbol the service still holds (its unregistration is deferred) gets no new
            // recovery, so a lookup waiting for it is answered here from the data already held.
            emitNewQuote(ysSymbol, true)
        }
    }

    override fun registerTicksData(ysSymbol: YSSymbol) {
        Log.i(TAG, "registerTicksData $ysSymbol")
        // Only one ticks symbol exists. Switching to another clears ticksFlow, so the previous
        // symbol's ticks are not shown before the next quote read fills it.
        if (registerTicksSymbol != ysSymbol) {
            registerTicksSymbol = ysSymbol
            ticksFlow.value = null
        }
    }

    override fun unregisterPriceVolume(ysSymbol: YSSymbol) {
        priceVolumeJob?.cancel()
    }

    /**
     * attempt to unregister symbol
     *
     * @see [registerSymbol]
     */
    override fun unregisterSymbol(ysSymbol: YSSymbol) {
        Log.i(TAG, "unregisterSymbols $ysSymbol")
        cancelQuoteTimeOutLogger(ysSymbol) // should cancelQuoteTimeOutLogger when unregisterSymbol

        // A service failure is logged rather than thrown, and with no service nothing is sent.
        getOrLog(runCatching {
            quoteService?.UnRegSymbol(ysSymbol.serviceType.toServiceId(), ysSymbol.systexId)
            logRegSym()
        })
    }

    override fun unregisterTicksData(ysSymbol: YSSymbol) {
        Log.i(TAG, "unregisterTicksData $ysSymbol")
        // A call for a symbol other than the current ticks symbol does nothing.
        if (registerTicksSymbol == ysSymbol) {
            registerTicksSymbol = null
            ticksFlow.value = null
        }
    }

    /**
     * Nothing to register here; minute charts reach minDataMap through the min-tick callbacks and
     * emitNewQuote.
     */
    override fun registerChart(ysSymbol: YSSymbol) {
        // noop
    }

    override fun unregisterChart(ysSymbol: YSSymbol) {
        // noop
    }

    /**
     * The Systex connection reconnects by itself, so it never reports a push error and the error
     * dialog that pauses and resumes jobs never shows.
     */
    override val quotePushError: StateFlow<Boolean> = MutableStateFlow(false)

    /**
     * No errors are reported, so clearing errors and pausing or resuming jobs do nothing.
     */
    override fun cleanError() = Unit

    override fun pauseAllJobs() = Unit

    override fun resumeAllJobs() = Unit
}
