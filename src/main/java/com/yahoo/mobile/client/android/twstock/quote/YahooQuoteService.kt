/*
 * Turns a server-push quote feed into the QuoteService interface: the set of registered Yahoo ids
 * drives one shared quote stream, and each of the chart, tick and price-by-volume streams follows
 * a single symbol at a time. Every stream runs as a job in a shared scope that retries up to five
 * times, one second apart. Incoming events go through a collector lambda that parses the payload's
 * string fields into model objects. Quotes are merged into each matching QuoteLiveData on the main
 * dispatcher, while chart bars, ticks and price-volume data are published to StateFlows that every
 * symbol shares. SystexServiceCallbackHandler callbacks are passed straight on to the
 * SystexQuoteService.
 */
package com.yahoo.mobile.client.android.twstock.quote

import com.midero.aBkManager.request.RecoverySymbolKeywordInfo
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Chart
import com.yahoo.mobile.client.android.twstock.model.PriceByVolume
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData.ChartQuote
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.Tick
import com.yahoo.mobile.client.android.twstock.model.TickPriceVolume
import com.yahoo.mobile.client.android.twstock.model.TicksData
import com.yahoo.mobile.client.android.twstock.model.YSSearchItem
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.getFormatType
import com.yahoo.mobile.client.android.twstock.model.mergeWith
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromLongSecond
import com.yahoo.mobile.client.android.twstock.util.throttleLatest
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.MutableStateFlow as newMutableStateFlow
import dalreLin.MBKQuoteServiceTask
import kotlin.math.abs
import java.util.concurrent.ConcurrentHashMap

/**
 * Both collaborators can be injected; by default the stream manager is the QuoteStreamManager
 * object and each instance creates its own SystexQuoteService.
 */
class YahooQuoteService(
    internal val quoteStreamManager: QuoteStreamManager = QuoteStreamManager,
    private val systexQuoteService: SystexQuoteService = SystexQuoteService()
) : QuoteService, SystexServiceCallbackHandler {
    /**
     * Yahoo ids added by registerSymbol. The whole set is handed to collectQuoteStream each time
     * the quote stream is restarted.
     */
    internal val registeredSymbols = mutableSetOf<String>()
    /**
     * Entries are created lazily by getQuoteLiveData and are not removed anywhere in this class.
     * Incoming quotes find their entries by comparing ids, not by key equality, so one event can
     * update several keys.
     */
    internal val quoteLiveDataMap: MutableMap<YSSymbol, QuoteService.QuoteLiveData> = ConcurrentHashMap()

    /**
     * Only one price-by-volume stream runs at a time, so every symbol reads this flow;
     * unregisterPriceVolume resets it to null.
     */
    private val priceByVolumeFlow = newMutableStateFlow<PriceByVolume?>(null)
    /**
     * Ticks are kept newest first. registerTicksData and unregisterTicksData clear the list.
     */
    private val collectedTicks = mutableListOf<Tick>()
    private val ticksFlow = newMutableStateFlow<TicksData?>(null)
    private val chartDataFlow = newMutableStateFlow<QuoteChartData?>(null)
    /**
     * Each job slot holds at most one live job, because every start path cancels the previous job
     * before it assigns a new one.
     */
    private var quoteJob: Job? = null
    private var chartJob: Job? = null
    private var priceByVolumesJob: Job? = null
    private var priceByTimesJob: Job? = null
    /**
     * With SupervisorJob, a failing stream job does not cancel its sibling jobs; the collectors
     * run on Default until they switch to Main.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Register, unregister and resume go through this 300 ms throttle instead of restarting the
     * stream directly, so a burst of calls does not reconnect on every call.
     */
    private val startQuoteStreamThrottle = throttleLatest<Unit>(300L, GlobalScope) {
        Log.i(TAG, "registeredSymbols: $registeredSymbols")
        // The counters are created again on each run, so every restart gets a fresh budget of five
        // attempts.
        var shouldReconnect = true
        var remainingReconnectionTimes = MAX_RECONNECTION_TIMES
        // The previous stream is cancelled first, so only one quote stream collects into
        // quoteEventCollector at a time.
        quoteJob?.cancel()
        quoteJob = scope.launch {
            // Reconnect a limited number of times when the stream fails
            while (shouldReconnect && remainingReconnectionTimes > 0) {
                try {
                    // This call suspends while the stream is active. A normal return ends the loop
                    // without a retry, and the current set of symbols is read when the call is
                    // made.
                    quoteStreamManager.collectQuoteStream(registeredSymbols, quoteEventCollector)
                    shouldReconnect = false
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that cancel() from a restart or from
                    // pauseAllJobs stops the loop instead of being counted as a failed attempt.
                    throw e
                } catch (e: Exception) {
                    // Example: five failures in a row take the counter from 5 to 0. The loop then
                    // exits with shouldReconnect still true, and the delay runs after the last
                    // failure as well.
                    remainingReconnectionTimes--
                    delay(RECONNECTION_DELAY)
                }
            }
            // The error is raised only for the quote stream, and only after every retry has
            // failed; it stays set until cleanError.
            if (shouldReconnect) quotePushError.value = true
        }
    }

    override val quotePushError = newMutableStateFlow(false)

    override fun cleanError() {
        quotePushError.value = false
    }

    /**
     * Only the jobs are cancelled. registeredSymbols and the current flow values are kept, so
     * resumeAllJobs can restart the quote stream with the same symbols.
     */
    override fun pauseAllJobs() {
        listOf(quoteJob, chartJob, priceByVolumesJob, priceByTimesJob).forEach { it?.cancel() }
    }

    /**
     * Restarts the quote stream of the registered symbols; chart, tick and price-volume streams
     * start again when their screens register them.
     */
    override fun resumeAllJobs() {
        // With no registered symbols, nothing is started.
        if (registeredSymbols.isNotEmpty()) startQuoteStreamThrottle(Unit)
    }

    override val regSymbolsFlow = newMutableStateFlow<List<String>>(emptyList())

    @Suppress("ComplexMethod")
    internal val quoteEventCollector: suspend (ServerPushQuoteEvent) -> Unit = { event ->
        Log.i(TAG, "Collect serverPushQuote: $event")
        event.symbol?.let { symbol ->
            event.quote?.let { quote ->
                val ysSymbol = YSSymbol.create(symbol)
                // The cached ticker entity supplies the display name and the format type. When it
                // is null, the name becomes an empty string.
                val entity = TickerListManager.tryCacheTickerEntity(ysSymbol)
                val stats = Quote.Stats(
                    openPrice = quote.openPrice?.toDoubleOrNull(),
                    amplitude = quote.amplitude?.toDoubleOrNull(),
                    highPrice = quote.dayHighPrice?.toDoubleOrNull(),
                    lowPrice = quote.dayLowPrice?.toDoubleOrNull(),
                    firstBidPrice = quote.bid1?.toDoubleOrNull(),
                    firstAskPrice = quote.ask1?.toDoubleOrNull(),
                    firstBidVolume = quote.bidSize1?.toVolume(ysSymbol.serviceType),
                    firstAskVolume = quote.askSize1?.toVolume(ysSymbol.serviceType),
                    sellVolume = quote.tradeOnBidTotal?.toVolume(ysSymbol.serviceType),
                    buyVolume = quote.tradeOnAskTotal?.toVolume(ysSymbol.serviceType),
                    amount = if (ysSymbol.serviceType == ServiceType.Emerging) {
                        // Emerging symbols keep the turnover value as sent.
                        quote.turnoverK?.toDoubleOrNull()
                    } else {
                        // Other service types divide it by 1000, for example "2500000" becomes
                        // 2500.0.
                        quote.turnoverK?.toDoubleOrNull()?.div(1000)
                    },
                    estimatedAmount = quote.estimatedTurnoverK?.toDoubleOrNull()?.div(1000),
                    closePrice = quote.previousClose?.toDoubleOrNull(),
                    estimatedNetWorth = quote.netWorth?.toDoubleOrNull(),
                    discountPremium = quote.premiumDiscount?.toDoubleOrNull(),
                    openInterest = quote.openInterest?.toIntOrNull(),
                    historyVolatility = quote.historyVolatility?.toDoubleOrNull(),
                    impliedVolatility = quote.impliedVolatility?.toDoubleOrNull(),
                    volatilityRatio = quote.volatilityRatio?.toDoubleOrNull(),
                    yesterdayVolatility = quote.yesterdayVolatility?.toDoubleOrNull(),
                    theoryPrice = quote.theoryPrice?.toDoubleOrNull()
                )
                // Counts are copied as sent; the volume fields are parsed as Int and the averages
                // as Double.
                val marketIndexStats = Quote.MarketIndexStats(
                    upSymbolCount = quote.upCount,
                    downSymbolCount = quote.downCount,
                    upLimitSymbolCount = quote.limitUpCount,
                    downLimitSymbolCount = quote.limitDownCount,
                    evenSymbolCount = quote.unchangeCount,
                    untradeSymbolCount = quote.noDealCount,
                    bidConsignStats = Quote.ConsignStats(
                        volume = quote.bidVolumeK?.toIntOrNull(),
                        count = quote.bidCount,
                        average = quote.avgBidVolumeK?.toDoubleOrNull()
                    ),
                    askConsignStats = Quote.ConsignStats(
                        volume = quote.askVolumeK?.toIntOrNull(),
                        count = quote.askCount,
                        average = quote.avgAskVolumeK?.toDoubleOrNull()
                    ),
                    tradeConsignStats = Quote.ConsignStats(
                        volume = quote.dayVolumeK?.toIntOrNull(),
                        count = quote.dealCount,
                        average = quote.avgDealVolumeK?.toDoubleOrNull()
                    )
                )

                // The constructor arguments below read from the event payload. Once this statement
                // finishes, quote names the new Quote for the rest of the block.
                val quote = Quote(
                    ysSymbol = ysSymbol,
                    name = entity?.name.orEmpty(),
                    lastPrice = quote.price?.toDoubleOrNull(),
                    priceFluctuation = quote.change?.toDoubleOrNull(),
                    netChangePercentage = quote.changePercent?.toDoubleOrNull(),
                    flag = when {
                        (quote.change?.toDoubleOrNull() ?: 0.0) > 0.0 -> {
                            // limitUp is nullable, and == true treats null as not at the limit.
                            if (quote.limitUp == true) {
                                Quote.Change.UpLimit
                            } else {
                                Quote.Change.Up
                            }
                        }

                        (quote.change?.toDoubleOrNull() ?: 0.0) < 0.0 -> {
                            if (quote.limitDown == true) {
                                Quote.Change.DownLimit
                            } else {
                                Quote.Change.Down
                            }
                        }

                        else -> Quote.Change.Even
                    }.takeIf { quote.change?.toDoubleOrNull() != null },
                    closePrice = quote.previousClose?.toDoubleOrNull(),
                    openPrice = quote.openPrice?.toDoubleOrNull(),
                    lowPrice = quote.dayLowPrice?.toDoubleOrNull(),
                    highPrice = quote.dayHighPrice?.toDoubleOrNull(),
                    amount = if (ysSymbol.serviceType == ServiceType.Emerging) {
                        // Same turnover rule as in stats: Emerging keeps the raw value and other
                        // types divide by 1000.
                        quote.turnoverK?.toDoubleOrNull()
                    } else {
                        quote.turnoverK?.toDoubleOrNull()?.div(1000)
                    },
                    volume = quote.dayVolumeK?.toVolume(ysSymbol.serviceType),
                    singleVolume = quote.singleVolumeK?.toVolume(ysSymbol.serviceType),
                    unknownVolume = quote.tradeOnNonTotal?.toIntOrNull(),

                    // 當前成交內外盤
                    sellBuyStyle = when (quote.tradeOnType) {
                        "bid" -> Quote.SellBuyStyle.Sell
                        "ask" -> Quote.SellBuyStyle.Buy
                        "non" -> Quote.SellBuyStyle.Unknown
                        else -> null
                    },

                    time = quote.time,

                    stats = stats,
                    indexStats = marketIndexStats,
                    formatType = entity.getFormatType(),

                    bestFiveDeals = Quote.BestFiveDeals(
                        bidDeals = listOf(
                            Quote.BestFiveDeals.Deal(quote.bid1?.toDoubleOrNull(), quote.bidSize1?.toVolume(ysSymbol.serviceType)),
                            Quote.BestFiveDeals.Deal(quote.bid2?.toDoubleOrNull(), quote.bidSize2?.toVolume(ysSymbol.serviceType)),
                            Quote.BestFiveDeals.Deal(quote.bid3?.toDoubleOrNull(), quote.bidSize3?.toVolume(ysSymbol.serviceType)),
                            Quote.BestFiveDeals.Deal(quote.bid4?.toDoubleOrNull(), quote.bidSize4?.toVolume(ysSymbol.serviceType)),
                            Quote.BestFiveDeals.Deal(quote.bid5?.toDoubleOrNull(), quote.bidSize5?.toVolume(ysSymbol.serviceType))
                        ),
                        askDeals = listOf(
                            Quote.BestFiveDeals.Deal(quote.ask1?.toDoubleOrNull(), quote.askSize1?.toVolume(ysSymbol.serviceType)),
                            Quote.BestFiveDeals.Deal(quote.ask2?.toDoubleOrNull(), quote.askSize2?.toVolume(ysSymbol.serviceType)),
                            Quote.BestFiveDeals.Deal(quote.ask3?.toDoubleOrNull(), quote.askSize3?.toVolume(ysSymbol.serviceType)),
                            Quote.BestFiveDeals.Deal(quote.ask4?.toDoubleOrNull(), quote.askSize4?.toVolume(ysSymbol.serviceType)),
                            Quote.BestFiveDeals.Deal(quote.ask5?.toDoubleOrNull(), quote.askSize5?.toVolume(ysSymbol.serviceType))
                        )
                    ),

                    bestAskTotal = quote.bestAskTotal?.toVolume(ysSymbol.serviceType),
                    bestBidTotal = quote.bestBidTotal?.toVolume(ysSymbol.serviceType),
                    tradeOnBid = quote.tradeOnBid?.toVolume(ysSymbol.serviceType),
                    tradeOnAsk = quote.tradeOnAsk?.toVolume(ysSymbol.serviceType),
                    tradeOnNon = quote.tradeOnNon?.toVolume(ysSymbol.serviceType),
                    tradeOnBidTotal = quote.tradeOnBidTotal?.toVolume(ysSymbol.serviceType),
                    tradeOnAskTotal = quote.tradeOnAskTotal?.toVolume(ysSymbol.serviceType),
                    tradeOnNonTotal = quote.tradeOnNonTotal?.toVolume(ysSymbol.serviceType),

                    upLimitPrice = quote.limitHighPrice?.toDoubleOrNull(),
                    downLimitPrice = quote.limitLowPrice?.toDoubleOrNull()
                )

                // An entry matches if its canonicalId equals the raw symbol or if its systexId or
                // yahooId equals the parsed one. The null checks keep two symbols that both lack
                // an id from matching each other.
                quoteLiveDataMap
                    .filter {
                        it.key.canonicalId == symbol ||
                        (it.key.systexId != null && it.key.systexId == ysSymbol.systexId) ||
                        (it.key.yahooId != null && it.key.yahooId == ysSymbol.yahooId)
                    }.forEach { (symbol, quoteLiveData) ->
                    val updatedQuote = quoteLiveData.value?.mergeWith(quote)
                    // updatedQuote comes from the entry's current value through mergeWith, and the
                    // assignment itself runs on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        // The entry is looked up again by key when the value is assigned.
                        quoteLiveDataMap[symbol]?.value = updatedQuote
                    }
                }
            }
        }
    }

    internal val chartEventCollector: suspend (ServerPushChartEvent) -> Unit = { event ->
        Log.i(TAG, "Collect ServerPushChartEvent: $event")
        event.symbol?.let { symbol ->
            val ysSymbol = YSSymbol.create(symbol)
            // A bar is kept only if endTime, open, high, low, close and volume all parse. The
            // result is reversed before it is merged, so later events append bars in the opposite
            // order to how the server lists them.
            val newQuoteList = event.chart?.mapNotNull { chartBean ->
                chartBean.endTime?.toLongOrNull()?.let { time ->
                    val open = chartBean.open?.toDoubleOrNull()
                    val high = chartBean.high?.toDoubleOrNull()
                    val low = chartBean.low?.toDoubleOrNull()
                    val close = chartBean.close?.toDoubleOrNull()
                    val volume = chartBean.volumeK?.toLongOrNull()
                    if (open != null && high != null && low != null && close != null && volume != null) {
                        ChartQuote(time, open, high, low, close, volume)
                    } else {
                        null
                    }
                }
            }.orEmpty().reversed()
            chartDataFlow.update {
                // 考慮 now chart 再回來時間，如果 time with same super dense 這邊應該要 replace 不</br>
                // 然會有跳來跳去效果
                val quoteList = it?.quoteList.orEmpty().toMutableList()
                // Bars merge by time. Example: existing times [100, 160] and new bars at [160,
                // 220] give [100, 160, 220], where the bar at 160 is replaced and the bar at 220
                // is appended.
                newQuoteList.forEach { newQuote: ChartQuote ->
                    val index = quoteList.indexOfFirst { element -> element.time == newQuote.time }
                    if (index >= 0) {
                        quoteList[index] = newQuote
                    } else {
                        quoteList.add(newQuote)
                    }
                }
                // Once data exists, only quoteList and message change. symbol, lastClosePrice and
                // tradingPeriod keep the values from the first event.
                if (it != null) {
                    it.copy(
                        quoteList = quoteList.toList(),
                        message = if (quoteList.isEmpty()) {
                            // The loading message stays while the merged list is empty and is
                            // cleared as soon as a bar arrives.
                            string(R.string.chart_loading)
                        } else {
                            null
                        }
                    )
                } else {
                    // The first event sets up the chart. Only the first group of tradingPeriods is
                    // used.
                    QuoteChartData(
                        symbol = ysSymbol,
                        lastClosePrice = event.previousClose,
                        tradingPeriod = event.tradingPeriods?.getOrNull(0)?.map { tradingPeriodDto ->
                            Chart.Meta.TradingPeriod(tradingPeriodDto?.start, tradingPeriodDto?.end)
                        },
                        quoteList = quoteList.toList(),
                        message = if (newQuoteList.isEmpty()) {
                            string(R.string.chart_loading)
                        } else {
                            null
                        }
                    )
                }
            }
        }
    }

    internal val priceByVolumesEventCollector: suspend (ServerPushPriceByVolumesEvent) -> Unit = { event ->
        Log.i(TAG, "Collect serverPushPriceByVolumes: $event")
        event.symbol?.let { symbol ->
            val ysSymbol = YSSymbol.create(symbol)
            event.priceByVolumes?.let { priceByVolumes ->
                val tickPriceVolumeList = priceByVolumes.mapNotNull {
                    val price = it?.price?.toDoubleOrNull()
                    val volume = it?.volumeK?.toVolume(ysSymbol.serviceType)?.toDouble()
                    val volumePercent = it?.volumePercent?.toDoubleOrNull()
                    if (price != null && volume != null) {
                        TickPriceVolume(
                            price = price,
                            volume = volume,
                            volumePercent = volumePercent
                        )
                    } else {
                        null
                    }
                }
                // Each event replaces the whole PriceByVolume value instead of merging. A missing
                // or unparseable open or last price becomes 0.0.
                priceByVolumeFlow.value = PriceByVolume(
                    openPrice = event.openPrice?.toDoubleOrNull() ?: 0.0,
                    lastPrice = event.price?.toDoubleOrNull() ?: 0.0,
                    priceVolumes = tickPriceVolumeList
                )
            }
        }
    }

    internal val priceByTimesEventCollector: suspend (ServerPushPriceByTimesEvent) -> Unit = { event ->
        Log.i(TAG, "Collect serverPushPriceByTimes: $event")
        event.symbol?.let { symbol ->
            val ysSymbol = YSSymbol.create(symbol)
            event.priceByTimes?.let {
                val newQuoteList = it.mapNotNull {
                    val bid = it?.bid?.toDoubleOrNull()
                    val ask = it?.ask?.toDoubleOrNull()
                    val price = it?.price?.toDoubleOrNull()
                    // The trade side is decided by which quote the price is closer to. Example:
                    // bid 100, ask 100.5 and price 100.5 give bidGap 0.5 and askGap 0, so the
                    // trade counts as Buy. Equal gaps, or any missing value, give Unknown.
                    val sellBuyStyle = if (bid != null && ask != null && price != null) {
                        val bidGap = abs(bid - price)
                        val askGap = abs(ask - price)
                        when {
                            bidGap < askGap -> Quote.SellBuyStyle.Sell
                            bidGap > askGap -> Quote.SellBuyStyle.Buy
                            else -> Quote.SellBuyStyle.Unknown
                        }
                    } else {
                        Quote.SellBuyStyle.Unknown
                    }
                    // A tick is dropped when its timestamp or price does not parse, or when
                    // formatting the time returns null (return@mapNotNull).
                    it?.timestamp?.toLongOrNull()?.let { timestamp ->
                        it?.price?.toDoubleOrNull()?.let { price ->
                            Tick(
                                time = getFormattedTimeFromLongSecond(timestamp, "HH:mm:ss") ?: return@mapNotNull null,
                                bidPrice = bid,
                                askPrice = ask,
                                price = price,
                                singleVolume = it?.volumeK?.toVolume(ysSymbol.serviceType),
                                bidAskType = sellBuyStyle
                            )
                        }
                    }
                }
                // New ticks are inserted at the front and keep their order within the event, so
                // the list runs newest event first.
                collectedTicks.addAll(0, newQuoteList)
                // Only the first 100 ticks are published.
                ticksFlow.value = TicksData(
                    symbol = ysSymbol,
                    ticks = collectedTicks.take(100)
                )
            }
        }
    }

    override fun getMinTickFlow(ysSymbol: YSSymbol): StateFlow<QuoteChartData?> {
        // The same flow is returned for every symbol; it holds whatever chart registerChart last
        // started.
        return chartDataFlow
    }

    override fun getPriceVolumeFlow(ysSymbol: YSSymbol): StateFlow<PriceByVolume?> {
        return priceByVolumeFlow
    }

    override suspend fun getQuote(ysSymbol: YSSymbol): Quote {
        return Quote(ysSymbol)
    }

    override fun getQuoteLiveData(ysSymbol: YSSymbol): QuoteService.QuoteLiveData {
        // Get-or-create: repeated calls with the same symbol return the same instance, and that
        // instance is the one quoteEventCollector updates.
        return quoteLiveDataMap[ysSymbol] ?: QuoteService.QuoteLiveData(
            Quote(
                ysSymbol = ysSymbol
            ),
            this@YahooQuoteService
        ).also {
            quoteLiveDataMap[ysSymbol] = it
        }
    }

    /**
     * The registered Yahoo ids, joined with commas.
     */
    override val regSymbols: String
        get() = registeredSymbols.joinToString(",")

    override suspend fun getSearchResult(
        keyword: String,
        serviceTypeList: List<ServiceType>,
        excludeWarrantFusaTwop: Boolean
    ): List<YSSearchItem> {
        return emptyList()
    }

    override fun getTicksDataFlow(ysSymbol: YSSymbol): StateFlow<TicksData?> {
        return ticksFlow
    }

    override fun onMemoryRecovered(ysSymbol: YSSymbol) {
        systexQuoteService.onMemoryRecovered(ysSymbol)
    }

    override fun onMinTickRecovered(ysSymbol: YSSymbol) {
        systexQuoteService.onMinTickRecovered(ysSymbol)
    }

    override fun onNewMemory(ysSymbol: YSSymbol) {
        systexQuoteService.onNewMemory(ysSymbol)
    }

    override fun onNewMinTick(ysSymbol: YSSymbol) {
        systexQuoteService.onNewMinTick(ysSymbol)
    }

    override fun onNewTick(ysSymbol: YSSymbol) {
        systexQuoteService.onNewTick(ysSymbol)
    }

    override fun onServiceColdStartConnect() {
        systexQuoteService.onServiceColdStartConnect()
    }

    override fun onServiceConnected() {
        systexQuoteService.onServiceConnected()
    }

    override fun onServiceDisconnected() {
        systexQuoteService.onServiceDisconnected()
    }

    override fun onServicePaused() {
        systexQuoteService.onServicePaused()
    }

    override fun onServiceResumed(service: MBKQuoteServiceTask) {
        systexQuoteService.onServiceResumed(service)
    }

    override fun onServiceStartConnect() {
        systexQuoteService.onServiceStartConnect()
    }

    override fun onSymbolKeywordRecovery(keywordInfo: RecoverySymbolKeywordInfo) {
        systexQuoteService.onSymbolKeywordRecovery(keywordInfo)
    }

    override fun onTickPriceVolumeRecovered(ysSymbol: YSSymbol) {
        systexQuoteService.onTickPriceVolumeRecovered(ysSymbol)
    }

    override fun registerSymbol(ysSymbol: YSSymbol) {
        // Because registeredSymbols is a set, registering an id twice stores it once, but each
        // call still asks the throttle for a restart.
        if (!ysSymbol.yahooId.isNullOrEmpty()) {
            registeredSymbols.add(ysSymbol.yahooId)
            startQuoteStreamThrottle(Unit)
        } else {
            Log.e(TAG, "registerSymbol: $ysSymbol yahooId is null or empty")
        }
    }

    override fun registerTicksData(ysSymbol: YSSymbol) {
        // The old ticks are cleared and the flow is reset before the id is checked, so a symbol
        // without an id still ends the previous tick stream.
        collectedTicks.clear()
        ticksFlow.value = null
        priceByTimesJob?.cancel()
        // Only a null id returns here; an empty id is still passed to collectTicks.
        val yahooId = ysSymbol.yahooId ?: return
        var shouldReconnect = true
        var remainingReconnectionTimes = MAX_RECONNECTION_TIMES
        // Same retry loop as the quote stream, except that quotePushError is not set when all
        // retries fail.
        priceByTimesJob = scope.launch {
            // Reconnect a limited number of times when the stream fails
            while (shouldReconnect && remainingReconnectionTimes > 0) {
                try {
                    quoteStreamManager.collectTicks(
                        registeredSymbol = yahooId,
                        collectorAction = priceByTimesEventCollector
                    )
                    shouldReconnect = false
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    remainingReconnectionTimes--
                    delay(RECONNECTION_DELAY)
                }
            }
        }
    }

    override fun registerChart(ysSymbol: YSSymbol) {
        // chartDataFlow is not reset here, so new bars merge into any data already held;
        // unregisterChart is what resets it to null.
        chartJob?.cancel()
        val yahooId = ysSymbol.yahooId ?: return
        var shouldReconnect = true
        var remainingReconnectionTimes = MAX_RECONNECTION_TIMES
        chartJob = scope.launch {
            // Reconnect a limited number of times when the stream fails
            while (shouldReconnect && remainingReconnectionTimes > 0) {
                try {
                    quoteStreamManager.collectChart(
                        registeredSymbol = yahooId,
                        collectorAction = chartEventCollector
                    )
                    shouldReconnect = false
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    remainingReconnectionTimes--
                    delay(RECONNECTION_DELAY)
                }
            }
        }
    }

    override fun registerPriceVolume(ysSymbol: YSSymbol) {
        priceByVolumesJob?.cancel()
        var shouldReconnect = true
        var remainingReconnectionTimes = MAX_RECONNECTION_TIMES
        // The previous job is already cancelled before this check, so a symbol without an id
        // leaves no price-by-volume stream running.
        val yahooId = ysSymbol.yahooId ?: return
        priceByVolumesJob = scope.launch {
            // Reconnect a limited number of times when the stream fails
            while (shouldReconnect && remainingReconnectionTimes > 0) {
                try {
                    quoteStreamManager.collectPriceVolume(
                        registeredSymbol = yahooId,
                        collectorAction = priceByVolumesEventCollector
                    )
                    shouldReconnect = false
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    remainingReconnectionTimes--
                    delay(RECONNECTION_DELAY)
                }
            }
        }
    }

    override fun unregisterTicksData(ysSymbol: YSSymbol) {
        // Clearing and resetting here makes getTicksDataFlow emit null until another
        // registerTicksData produces ticks.
        collectedTicks.clear()
        ticksFlow.value = null
        priceByTimesJob?.cancel()
    }

    override fun unregisterSymbol(ysSymbol: YSSymbol) {
        if (!ysSymbol.yahooId.isNullOrEmpty()) {
            registeredSymbols.remove(ysSymbol.yahooId)
            // When the last symbol is removed, the stream is cancelled instead of being restarted
            // with an empty set. Otherwise it restarts, through the throttle, with the remaining
            // ids.
            if (registeredSymbols.isEmpty()) {
                quoteJob?.cancel()
            } else {
                startQuoteStreamThrottle(Unit)
            }
        } else {
            Log.e(TAG, "unregisterSymbol: $ysSymbol yahooId is null or empty")
        }
    }

    override fun unregisterChart(ysSymbol: YSSymbol) {
        chartJob?.cancel()
        // Resetting to null means the next registerChart builds new chart data from its first
        // event.
        chartDataFlow.value = null
    }

    override fun unregisterPriceVolume(ysSymbol: YSSymbol) {
        priceByVolumesJob?.cancel()
        priceByVolumeFlow.value = null
    }

    companion object {
        internal val TAG = YahooQuoteService::class.java.simpleName
        /**
         * Five attempts per stream run, with 1000 ms between attempts.
         */
        private const val MAX_RECONNECTION_TIMES = 5
        private const val RECONNECTION_DELAY = 1000L
    }
}
