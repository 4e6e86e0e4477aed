/*
 * Back-end stand-in for the app's servers, which cannot be had here. One local HTTP server (the
 * JDK's com.sun.net.httpserver on 127.0.0.1) answers the requests of the app's Retrofit services
 * (StockGqlService's saved queries, PortfolioService, YqlService, NcpService, YimgService,
 * IntlFinanceService, SubscriptionService) and the video SDK's media item requests (SapiOkHttp takes
 * the same setting; each video's media is silence of its length) with the JSON shapes their models
 * parse. Answers are computed from the data set in BackendMarket (backend-data.json: symbols,
 * sectors, ETFs, news, videos; prices and histories generated per symbol and day), and what the app writes (portfolios,
 * holdings, lots, portfolio views, quote alerts, saved screeners, user settings, votes) is kept in
 * memory until stop(), for each user (the one the request's Y cookie names), so a change shows when
 * that user reads it back; the vote statistics count every user's votes. The portfolio routes answer
 * a request without the cookie 401, as the service that keeps each user's portfolios does.
 *
 * start() returns the base URL and sets the system property twstock.backend to it, which
 * RetrofitServiceFactory reads: start it before ApiClient builds its services. Every service
 * shares the base URL; their paths do not overlap. Subscriptions always answer "not subscribed".
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs

object BackendServer {

    const val PROPERTY = "twstock.backend"

    private val gson = Gson()
    private val server = LocalServer(PROPERTY, "backend-stand-in")
    private val baseUrl get() = server.url + "/"
    private lateinit var market: BackendMarket
    private val stores = mutableMapOf<String, Store>()
    /** Every user's votes, by symbol, trading day and user: one a user a day, the later replacing the earlier. */
    private val voteRecords = mutableMapOf<String, MutableMap<String, MutableMap<String, String>>>()
    /** The store of the request being answered: its user's (handle picks it). */
    private lateinit var store: Store

    /**
     * Starts the server once (later calls return the same URL) and points the app at it.
     */
    @Synchronized
    fun start(): String {
        if (!server.isRunning) {
            market = BackendMarket.load()
            stores.clear()
            voteRecords.clear()
        }
        return server.start(mapOf("/" to ::handle), "/")
    }

    /**
     * Stops the server and forgets everything that was written to it.
     */
    @Synchronized
    fun stop() {
        server.stop()
    }

    private class Reply(val status: Int, val body: String, val type: String = "application/json; charset=utf-8", val bytes: ByteArray = body.toByteArray(Charsets.UTF_8))

    private class Request(val method: String, val path: String, val query: Map<String, String>, val body: JsonObject?)

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val uri = exchange.requestURI
            val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                decode(it.substringBefore('=')) to decode(it.substringAfter('=', ""))
            }
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = text.takeIf { it.isNotBlank() }
                ?.let { runCatching { JsonParser.parseString(it) }.getOrNull() }
                ?.takeIf { it.isJsonObject }?.asJsonObject
            val request = Request(exchange.requestMethod, uri.path, query, body)
            // Each user's writes are their own: the user is the one the Y cookie names (none when signed out).
            val user = exchange.requestHeaders.getFirst("Cookie").orEmpty().split(';').map { it.trim() }
                .firstOrNull { it.startsWith("Y=") }?.removePrefix("Y=").orEmpty()
            synchronized(this) {
                store = stores.getOrPut(user) { Store(market, user) }
                route(request)
            }
        } catch (exception: Exception) {
            error(500, exception.toString())
        }
        val bytes = reply.bytes
        exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private fun decode(value: String) = URLDecoder.decode(value, "UTF-8")

    private fun ok(value: Any?) = Reply(200, gson.toJson(value))

    private fun gql(result: Any?) = ok(mapOf("data" to mapOf("result" to result)))

    /**
     * Errors in the shape GqlRequestException reads (errors[0].extensions), with the code and
     * message the portfolio service's errors carry beside them.
     */
    private fun error(status: Int, message: String) = Reply(
        status,
        gson.toJson(mapOf("code" to status, "message" to message, "errors" to listOf(mapOf("extensions" to mapOf("code" to status, "message" to message)))))
    )

    private fun notFound(what: String) = error(404, "not found: $what")

    private fun route(request: Request): Reply {
        val path = request.path
        return when {
            path.endsWith("/gql/saved_query") -> savedQuery(request)
            path == "/api/v1/gql/stream_view" -> newsStream(request)
            path == "/api/v1/gql/content_view" -> newsContents(request.query["uuids"] ?: request.query["url"]?.substringAfterLast('/')?.substringBefore('.'))
            path == "/api/v1/cg/stream" -> cgStream(request)
            path.startsWith("/v1/portfolios") -> if (store.user.isEmpty()) error(401, "not signed in") else portfolios(request)
            path == "/v2/config" -> appConfig()
            path.startsWith("/v1/ETF/tw") -> etfYql(request)
            path.endsWith("/app/symbolListVer.json") ->
                ok(mapOf("systexUpdateTs" to market.lastTradingDay().toString(), "url" to "${baseUrl}backend/tickerList.json"))
            path == "/backend/tickerList.json" -> ok(tickerList())
            path.startsWith("/backend/news/") -> newsPage(path.substringAfterLast('/').substringBefore('.'))
            path.startsWith("/v1/video/sapi/streams/") -> videoStreams(path.removePrefix("/v1/video/sapi/streams/"))
            path.startsWith("/backend/video/") -> videoMedia(path.substringAfterLast('/').substringBefore('.'))
            path.startsWith("/backend/images/") -> placeholderImage(path.removePrefix("/backend/images/"))
            path == "/v6/finance/partner/autocomplete" -> autocomplete(request.query["query"].orEmpty())
            path == "/v7/finance/quote" -> ok(mapOf("quoteResponse" to mapOf("result" to market.findAll(request.query["symbols"]).map { intlQuoteV7(it) })))
            path == "/api/public/v1/solutions/subscriptable" -> ok(mapOf("solutionSubscriptStatus" to emptyList<Any>()))
            path.startsWith("/api/public/v1/orders/activateAppOrder") -> error(403, "not subscribed")
            else -> notFound(path)
        }
    }

    // region formatting
    private fun fmt(value: Double) = String.format(Locale.US, "%,.2f", value)

    private fun plain(value: Double) = String.format(Locale.US, "%.2f", value)

    private fun formatted(value: Double) = mapOf("raw" to value, "fmt" to fmt(value))

    private fun sortValue(value: Double, text: String = plain(value)) = mapOf("raw" to plain(value), "fmt" to text, "sort" to value)

    private fun isoTime(epochSecond: Long) = DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochSecond(epochSecond))

    /** A quote's time as the quote page shows it, in Taipei time. */
    private fun displayTime(epochSecond: Long) =
        DateTimeFormatter.ofPattern("MM/dd HH:mm:ss").format(Instant.ofEpochSecond(epochSecond).atZone(market.zone))

    /** A day as the app reads dates: the instant it starts in the market's zone (Taipei). */
    private fun dayInstant(date: LocalDate) = isoTime(date.atStartOfDay(market.zone).toEpochSecond())

    /** The day in the market's zone of a date sent as [dayInstant]. */
    private fun localDay(instant: Any?) = Instant.parse(instant as String).atZone(market.zone).toLocalDate()
    // endregion

    // region quotes
    private fun quoteFields(quote: BackendMarket.Quote) = mapOf(
        "price" to plain(quote.price),
        "bid" to plain(quote.price - tick(quote.price)),
        "ask" to plain(quote.price),
        "openPrice" to plain(quote.open),
        "previousClose" to plain(quote.previousClose),
        "dayHighPrice" to plain(quote.high),
        "dayLowPrice" to plain(quote.low),
        "change" to plain(quote.change),
        "changePercent" to plain(quote.changePercent),
        "volume" to quote.volume.toString(),
        "singleVolumeK" to (quote.volume / 1000 / 270).toString(),
        "previousVolume" to (quote.volume * 9 / 10).toString(),
        "limitUp" to quote.limitUp,
        "limitDown" to quote.limitDown,
        "limitUpPrice" to plain(quote.limitUpPrice),
        "limitDownPrice" to plain(quote.limitDownPrice),
        "refreshedTs" to isoTime(quote.time),
        "marketTime" to isoTime(quote.time),
        "currency" to quote.symbol.currency,
    )

    private fun tick(price: Double) = when {
        price < 10 -> 0.01
        price < 50 -> 0.05
        price < 100 -> 0.1
        price < 500 -> 0.5
        price < 1000 -> 1.0
        else -> 5.0
    }

    private fun symbolWithQuote(symbol: BackendMarket.Symbol) = mapOf(
        "id" to symbol.id,
        "systexId" to symbol.systexId,
        "canonicalId" to symbol.id,
        "exchange" to symbol.exchange,
        "name" to symbol.name,
        "sectorName" to market.sectorName(symbol.sectorId),
        "sectorId" to symbol.sectorId,
        "type" to symbol.type,
        "quoteType" to symbol.type,
        "messageBoardId" to "finmb_${symbol.systexId}",
        "pkable" to (symbol.type == "EQUITY"),
        "quote" to quoteFields(market.quote(symbol)),
    )

    private fun intlSymbolQuote(symbol: BackendMarket.Symbol): Map<String, Any?> {
        val quote = market.quote(symbol)
        return mapOf(
            "symbol" to symbol.id,
            "symbolName" to symbol.name,
            "exchange" to symbol.exchange,
            "quoteType" to symbol.type,
            "price" to formatted(quote.price),
            "openPrice" to formatted(quote.open),
            "previousClose" to formatted(quote.previousClose),
            "dayHighPrice" to formatted(quote.high),
            "dayLowPrice" to formatted(quote.low),
            "change" to formatted(quote.change),
            "changePercent" to mapOf("raw" to quote.changePercent, "fmt" to plain(quote.changePercent) + "%"),
            "volume" to formatted(quote.volume.toDouble()),
            "marketTime" to mapOf("raw" to quote.time, "fmt" to displayTime(quote.time)),
            "currency" to symbol.currency,
            "priceHint" to 2,
        )
    }

    private fun intlQuoteV7(symbol: BackendMarket.Symbol): Map<String, Any?> {
        val quote = market.quote(symbol)
        val year = market.dailyBars(symbol, market.lastTradingDay().minusYears(1), market.lastTradingDay())
        return mapOf(
            "symbol" to symbol.id,
            "quoteType" to symbol.type,
            "longName" to symbol.name,
            "shortName" to symbol.name,
            "exchange" to symbol.exchange,
            "currency" to symbol.currency,
            "regularMarketPrice" to formatted(quote.price),
            "regularMarketChange" to formatted(quote.change),
            "regularMarketChangePercent" to mapOf("raw" to quote.changePercent, "fmt" to plain(quote.changePercent) + "%"),
            "regularMarketTime" to mapOf("raw" to quote.time, "fmt" to displayTime(quote.time)),
            "regularMarketOpen" to formatted(quote.open),
            "regularMarketDayHigh" to formatted(quote.high),
            "regularMarketDayLow" to formatted(quote.low),
            "regularMarketPreviousClose" to formatted(quote.previousClose),
            "regularMarketVolume" to formatted(quote.volume.toDouble()),
            "fiftyTwoWeekHigh" to formatted(year.maxOf { it.high }),
            "fiftyTwoWeekLow" to formatted(year.minOf { it.low }),
        )
    }

    private fun chart(symbol: BackendMarket.Symbol, range: String, period: String?): Map<String, Any?> {
        val last = market.lastTradingDay()
        var bars: List<BackendMarket.Bar>
        var granularity: String
        var firstDay = last
        // The trading days whose sessions the chart covers, one trading period each.
        var days = listOf(last)
        when (range) {
            "1d" -> {
                bars = market.barsSoFar(symbol)
                granularity = "1m"
            }
            "5d" -> {
                days = generateSequence(last) { market.previousTradingDay(it) }.take(5).toList().reversed()
                firstDay = days.first()
                // Each 15-minute bar is stamped at its start, so a day's first bar stands at its period's start.
                bars = days.flatMap { if (it == last) market.barsSoFar(symbol) else market.minuteBars(symbol, it) }
                    .chunked(15).map { merge(it, it.first().time - 60) }
                granularity = "15m"
            }
            else -> {
                firstDay = when (range) {
                    "3mo" -> last.minusMonths(3)
                    "6mo" -> last.minusMonths(6)
                    "1y" -> last.minusYears(1)
                    "5y" -> last.minusYears(5)
                    else -> last.minusYears(10)
                }
                bars = market.dailyBars(symbol, firstDay, last)
                granularity = "1d"
                if (period == "1wk" || range == "5y" || range == "max") {
                    bars = bars.groupBy { LocalDate.ofEpochDay((it.time / 86400 + 3) / 7 * 7 - 3) }.values.map { merge(it) }
                    granularity = "1wk"
                }
            }
        }
        val previousClose = market.dailyClose(symbol, market.previousTradingDay(firstDay))
        return mapOf(
            "meta" to mapOf(
                "symbol" to symbol.id,
                "regularMarketTime" to bars.last().time,
                "chartPreviousClose" to previousClose,
                "previousClose" to market.dailyClose(symbol, market.previousTradingDay(last)),
                "range" to range,
                "dataGranularity" to granularity,
                "tradingPeriods" to days.map { market.openTime(it).let { open -> listOf(mapOf("start" to open, "end" to open + 270 * 60)) } },
                "priceHint" to 2,
            ),
            "timestamp" to bars.map { it.time },
            "indicators" to mapOf(
                "quote" to listOf(
                    mapOf(
                        "open" to bars.map { it.open },
                        "high" to bars.map { it.high },
                        "low" to bars.map { it.low },
                        "close" to bars.map { it.close },
                        "volume" to bars.map { it.volume },
                    )
                )
            ),
        )
    }

    private fun merge(bars: List<BackendMarket.Bar>, time: Long = bars.last().time) = BackendMarket.Bar(
        time = time,
        open = bars.first().open,
        high = bars.maxOf { it.high },
        low = bars.minOf { it.low },
        close = bars.last().close,
        volume = bars.sumOf { it.volume },
    )

    private fun tickerList() = mapOf(
        "symCount" to market.twSymbols.size,
        "symbolConversions" to market.twSymbols.map {
            mapOf(
                "id" to it.id,
                "systexId" to it.systexId,
                "canonicalId" to it.id,
                "name" to it.name,
                // The ticker list numbers the markets: 2 is the exchange (TAI), 3 the OTC market (TWO).
                "exchangeId" to if (it.exchange == "TWO") "3" else "2",
                "sectorId" to it.sectorId,
                "msgBoardId" to "finmb_${it.systexId}",
            )
        },
    )

    private fun autocomplete(text: String) = ok(
        mapOf(
            "ResultSet" to mapOf(
                "Query" to text,
                "Result" to market.intlSymbols.filter {
                    text.isNotBlank() && (it.id.contains(text, true) || it.name.contains(text, true))
                }.map {
                    val type = when (it.type) {
                        "EQUITY" -> "S"
                        "INDEX" -> "I"
                        "CURRENCY" -> "C"
                        else -> "E"
                    }
                    mapOf("symbol" to it.id, "name" to it.name, "exch" to it.exchange, "type" to type, "exchDisp" to it.exchange, "typeDisp" to it.type)
                },
            )
        )
    )
    // endregion

    // region saved queries
    /**
     * The service answers in Taiwan only. A client on this machine cannot be located by its address:
     * the setting twstock.backend.country names its country (TW unless a run sets it).
     */
    private fun regionBlockCheck(): Reply {
        val country = System.getProperty("twstock.backend.country") ?: "TW"
        return ok(mapOf("data" to mapOf("regionBlockCheck" to mapOf("agent" to "app", "compliance" to "none", "country" to country, "block" to (country != "TW")))))
    }

    private fun savedQuery(request: Request): Reply {
        val query = request.query
        val symbol = market.find(query["symbol"])
        val values = request.body?.getAsJsonObject("templateVariableValues")
        return when (query["id"]) {
            "chart" -> symbol?.let { ok(mapOf("data" to mapOf("chart" to listOf(chart(it, query["range"] ?: "1d", query["period"]))))) }
                ?: notFound("symbol ${query["symbol"]}")
            "portfolio-crumb" -> ok(mapOf("data" to mapOf("crumb" to store.crumb)))
            "region-block-check" -> regionBlockCheck()
            "portfolio" -> if (store.user.isEmpty()) error(401, "not signed in") else store.portfolio(query["portfolioId"]?.toIntOrNull())
                ?.let { gql(mapOf("portfolio" to portfolioJson(it, query["includedFields"].orEmpty(), query["limit"]?.toIntOrNull()))) }
                ?: notFound("portfolio ${query["portfolioId"]}")
            "portfolio-views" -> gql(mapOf("views" to store.views, "pagination" to mapOf("resultsTotal" to store.views.size)))
            "portfolio-view-fields" -> gql(mapOf("groups" to listOf(
                mapOf("name" to "行情", "fields" to listOf("price", "change", "changePercent", "volume").map { mapOf("name" to it, "displayName" to it, "sortable" to true) }),
                mapOf("name" to "持股", "fields" to listOf("shares", "avgCost", "marketValue", "unrealizedGain").map { mapOf("name" to it, "displayName" to it, "sortable" to true) }),
            )))
            "create-portfolio-view" -> gql(store.createView(values?.getAsJsonObject("data")))
            "update-portfolio-view" -> store.updateView(query["viewId"], values?.getAsJsonObject("data"))?.let { gql(it) } ?: notFound("view")
            "update-portfolio-view-order" -> {
                store.orderViews(values?.getAsJsonObject("data")?.strings("viewIds").orEmpty())
                gql(mapOf("views" to store.views, "pagination" to mapOf("resultsTotal" to store.views.size)))
            }
            "delete-portfolio-view" -> {
                store.views.removeAll { it["viewId"] == query["viewId"] }
                gql(true)
            }
            "quote-alert" -> gql(store.quoteAlert())
            "update-quote-alert" -> {
                store.updateQuoteAlerts(values?.getAsJsonObject("data")?.getAsJsonArray("symbols"))
                gql(store.quoteAlert())
            }
            "update-quote-alert-order" -> {
                store.orderQuoteAlerts(values?.getAsJsonObject("data")?.getAsJsonArray("symbols"))
                gql(store.quoteAlert())
            }
            "delete-quote-alert" -> {
                store.deleteQuoteAlerts(values?.getAsJsonObject("data")?.getAsJsonArray("symbols"))
                gql(store.quoteAlert())
            }
            "news" -> gql(symbolNews(market.findAll(query["symbols"]), query["limit"]?.toIntOrNull() ?: 10))
            "rank" -> if (query["version"] == "v1") gql(buySellRanks(query)) else gql(ranking(query["exchange"], query["sortBy"], query["filter"], query["limit"]?.toIntOrNull() ?: 30))
            "sectors" -> gql(mapOf("sectors" to market.sectors.filter { query["exchange"] in listOf(null, "ALL", it["exchange"].asString) && it["parentId"]?.asString == query["parentId"] }.map {
                mapOf("id" to it["id"].asString, "name" to it["name"].asString, "systexId" to it["id"].asString, "canonicalId" to it["id"].asString)
            }))
            "symbolsWithQuote" -> {
                val offset = query["offset"]?.toIntOrNull() ?: 0
                val all = market.twSymbols.filter { it.sectorId == query["sectorId"] && query["exchange"] in listOf(null, "ALL", it.exchange) }
                val page = all.drop(offset).take(20)
                gql(mapOf("symbols" to page.map { symbolWithQuote(it) }, "pagination" to pagination(all.size, offset + page.size)))
            }
            "symbolsWithUSQuote" -> gql(market.findAll(query["symbols"]).map { intlSymbolQuote(it) })
            "user-feature" -> gql(store.userFeature())
            "update-user-feature" -> {
                values?.getAsJsonObject("data")?.getAsJsonObject("symbolCalendarPush")?.let { store.symbolCalendarPush = it }
                gql(store.userFeature())
            }
            "twscreener-predefined-list" -> gql(mapOf("filters" to market.screeners.map { screenerWithSymbols(screenerSummary(it), screen(predefinedCriteria(it)), query) }))
            "twscreener-predefined" -> market.screeners.firstOrNull { it["screenerId"].asString == query["screenerId"] }
                ?.let { gql(screenerWithSymbols(screenerSummary(it), screen(predefinedCriteria(it)), query)) } ?: notFound("screener")
            "twscreener-saved-list" -> gql(mapOf("filters" to store.screeners.map {
                it + ("symbolsCount" to savedSymbols(it).size) + ("hasSubscribedCriteria" to (gson.toJsonTree(it["criteria"]).takeIf { c -> c.isJsonArray }?.asJsonArray.orEmpty().any { c -> c.asJsonObject["id"]?.asString in subscriberCriteria }))
            }))
            "twscreener-saved" -> store.screeners.firstOrNull { it["screenerId"] == query["screenerId"] }
                ?.let { savedSymbols(it).let { symbols -> gql(screenerWithSymbols(it + store.visit(it, symbols, query), symbols, query)) } } ?: notFound("screener")
            "create-twscreener-saved" -> gql(store.saveScreener(null, values?.getAsJsonObject("data")))
            "update-twscreener-saved" -> gql(store.saveScreener(values?.get("screenerId")?.asString, values?.getAsJsonObject("data")))
            "delete-twscreener-saved" -> {
                store.screeners.removeAll { it["screenerId"] == values?.get("screenerId")?.asString }
                gql(true)
            }
            "update-twscreener-saved-order" -> {
                val order = values?.getAsJsonObject("data")?.strings("screenerIds").orEmpty()
                store.screeners.sortBy { order.indexOf(it["screenerId"]).let { index -> if (index < 0) Int.MAX_VALUE else index } }
                gql(true)
            }
            "community-trends", "community-trends-brief" -> gql(communityTrends(query))
            "prediction-status" -> symbol?.let { gql(store.prediction(it)) } ?: notFound("symbol")
            "prediction-vote-history" -> symbol?.let { gql(mapOf("accuracy" to store.accuracy(it), "votes" to store.votes(it))) } ?: notFound("symbol")
            "create-prediction-vote" -> market.find(values?.get("symbol")?.asString)?.let {
                store.vote(it, values?.getAsJsonObject("data")?.get("vote")?.asString ?: "UP")
                gql(true)
            } ?: notFound("symbol")
            "bull-bear-indicator" -> symbol?.let { gql(bullBear(it)) } ?: notFound("symbol")
            "symbol-sector-market-pk" -> symbol?.let { gql(sectorMarketPk(it)) } ?: notFound("symbol")
            "quote-push-token" -> gql(mapOf("expiredTime" to (Instant.now().epochSecond + 3600).toString(), "token" to "token-${store.crumb}"))
            "shorten-url" -> ok(mapOf("data" to mapOf("shortUrl" to "${baseUrl}s/${Integer.toHexString(query["url"].hashCode())}")))
            "etf-filter" -> gql(etfFilter(query))
            "etf-filter-definition" -> gql(etfDefinition())
            "etf-themes" -> gql(mapOf("themes" to market.etfs.groupBy { it["theme"].asString }.map { (theme, etfs) ->
                val returns = etfs.mapNotNull { market.find(it["symbol"].asString) }.map { periodReturn(it, 1) }
                mapOf("name" to theme, "avgNetWorthReturn1M" to returns.average(), "avgYtmCash12M" to plain(etfs.mapNotNull { market.find(it["symbol"].asString) }.map { yieldOf(it) }.average()))
            }))
            "related-etfs" -> symbol?.let { gql(relatedEtfs(it)) } ?: notFound("symbol")
            "symbol-calendars" -> calendars(symbol, query).let { gql(mapOf("calendars" to it, "pagination" to pagination(it.size, null))) }
            "trades", "tradesWithQuoteStats" -> gql(mapOf("trades" to if (query["accumulation"] == "true") accumulatedTrades(symbol) else trades(symbol, query), "pagination" to null))
            "credits", "creditsWithQuoteStats" -> gql(mapOf("credits" to credits(symbol, query), "pagination" to null))
            "recommendedTickers" -> symbol?.let { own ->
                gql(mapOf("symbols" to market.twSymbols.filter { it.sectorId == own.sectorId && it != own }.map {
                    val quote = market.quote(it)
                    mapOf("id" to it.id, "quote" to mapOf("symbolName" to it.name, "change" to plain(quote.change), "changePercent" to plain(quote.changePercent)))
                }))
            } ?: notFound("symbol")
            "revenues" -> symbol?.let { gql(mapOf("revenues" to revenues(it, query["period"], query["limit"]?.toIntOrNull() ?: 12), "pagination" to null)) } ?: notFound("symbol")
            "overview" -> symbol?.let { ok(mapOf("data" to mapOf("overview" to mapOf("fundamental" to fundamental(it))))) } ?: notFound("symbol")
            "fundamental" -> symbol?.let { gql(trends(it)) } ?: notFound("symbol")
            "dividendsByYear" -> symbol?.let { gql(dividendsByYear(it, query["sortBy"])) } ?: notFound("symbol")
            "per-river", "pbr-river" -> symbol?.let { gql(rivers(it, query["id"] == "pbr-river")) } ?: notFound("symbol")
            "epsHistory", "perHistory", "revenueYoYHistory", "ytmCashSectorRanks", "changePercentHistory", "tradeHistory" ->
                gql(history(query["id"]!!, symbol, query["sectorId"]))
            "twscreener-criteria" -> gql(mapOf("criteriaGroup" to criteriaGroups()))
            "twscreener" -> {
                val criteria = query["criteria"]?.let { JsonParser.parseString(it).asJsonObject.getAsJsonArray("criteria") }
                val symbols = screen(criteria)
                val offset = query["offset"]?.toIntOrNull() ?: 0
                val page = symbols.drop(offset).take(query["limit"]?.toIntOrNull() ?: 20)
                gql(mapOf(
                    "screener" to screenerRows(page),
                    "fieldsGroup" to mapOf("name" to screenerFields.map { it.second }, "id" to screenerFields.map { it.first }),
                    "pagination" to pagination(symbols.size, offset + page.size),
                ))
            }
            "incomeStatements-growthAnalyses" -> symbol?.let {
                val rows = statements(it, query, ::incomeStatement)
                ok(mapOf("data" to mapOf("incomeStatementsResult" to mapOf("incomeStatements" to rows, "pagination" to pagination(rows.size, null)))))
            } ?: notFound("symbol")
            "balanceSheets" -> symbol?.let { gql(mapOf("balanceSheets" to statements(it, query, ::balanceSheet))) } ?: notFound("symbol")
            "cashFlowStatements" -> symbol?.let { gql(mapOf("cashFlowStatements" to statements(it, query, ::cashFlow))) } ?: notFound("symbol")
            "industry-chain" -> symbol?.let { own ->
                val peers = market.twSymbols.filter { it.type == "EQUITY" && it != own }
                fun entry(peer: BackendMarket.Symbol): Map<String, Any?> {
                    val quote = market.quote(peer)
                    return mapOf("id" to peer.id, "name" to peer.name, "quote" to mapOf(
                        "price" to sortValue(quote.price), "change" to sortValue(quote.change), "changePercent" to sortValue(quote.changePercent),
                    ))
                }
                gql(mapOf(
                    "symbol" to own.id, "name" to own.name,
                    "upstream" to peers.filter { it.sectorId == own.sectorId }.map(::entry),
                    "midstream" to listOf(entry(own)),
                    "downstream" to peers.filter { it.sectorId != own.sectorId }.take(3).map(::entry),
                ))
            } ?: notFound("symbol")
            "categories" -> gql(mapOf("categories" to market.categories.filter { it["label"].asString == query["label"] }.map {
                mapOf("label" to it["label"].asString, "name" to it["name"].asString)
            }))
            "symbolsWithFundamentals" -> gql(mapOf("symbols" to market.findAll(query["symbols"]).map { mapOf("id" to it.id, "symbolData" to symbolFundamentals(it)) }))
            "symbolsWithHolders" -> {
                val members = market.categories.firstOrNull { it["label"].asString == query["categoryLabel"] && it["name"].asString == query["categoryName"] }
                    ?.strings("symbols")?.joinToString(",")
                val all = (query["symbols"] ?: members)?.let { market.findAll(it) } ?: market.twSymbols.filter { symbol ->
                    symbol.type == "EQUITY" && (query["sectorName"] ?: query["categoryName"])?.let { market.sectorName(symbol.sectorId) == it } != false
                }
                val offset = query["offset"]?.toIntOrNull() ?: 0
                val page = all.drop(offset).take(query["limit"]?.toIntOrNull() ?: 500)
                gql(mapOf("symbols" to page.map { mapOf("id" to it.id, "holderInfo" to holderInfo(it)) }, "pagination" to pagination(all.size, offset + page.size)))
            }
            "priceValuations" -> symbol?.let { gql(mapOf("priceValuations" to listOf(priceValuation(it)))) } ?: notFound("symbol")
            "brokerTrades" -> symbol?.let { gql(mapOf("brokerTrades" to brokerTrades(it, query["limit"]?.toIntOrNull() ?: 5))) } ?: notFound("symbol")
            "financial-summary" -> symbol?.let { ok(mapOf("data" to financialSummary(it))) } ?: notFound("symbol")
            "symbol-pk" -> symbol?.let { ok(mapOf("data" to symbolPk(it))) } ?: notFound("symbol")
            // The basic health check is every user's; the user is never subscribed, so the advanced
            // queries, paid features (UserFeature.advance), are refused.
            "symbol-analysis" -> symbol?.let { gql(symbolAnalysis(it)) } ?: notFound("symbol")
            "advanced-symbol-pk", "advanced-symbol-analysis" -> error(403, "not subscribed")
            "get-cms" -> market.cms.getAsJsonObject(query["moduleId"])?.let { ok(withImageUrls(it.deepCopy())) } ?: notFound("cms module ${query["moduleId"]}")
            else -> notFound("saved query ${query["id"]}")
        }
    }

    /**
     * The trading days, newest first, that a daily table of limit rows covers.
     */
    private fun recentDays(limit: Int) = generateSequence(market.lastTradingDay()) { market.previousTradingDay(it) }.take(limit).toList()

    /**
     * Institutional investors' trades, split from each day's volume by a seeded share per investor.
     */
    private fun trades(symbol: BackendMarket.Symbol?, query: Map<String, String>): List<Map<String, Any?>> {
        val symbols = symbol?.let { listOf(it) } ?: market.twSymbols.filter { it.type != "INDEX" && query["exchange"] in listOf(null, "ALL", it.exchange) }
        return recentDays(query["limit"]?.toIntOrNull() ?: 20).map { day ->
            val rows = symbols.map { own -> investorLots(own, day) to market.dailyClose(own, day) }
            fun sum(index: Int) = rows.sumOf { it.first[index] }
            val amount = rows.sumOf { it.second } / rows.size / 1000
            mapOf(
                "date" to dayInstant(day), "symbol" to symbol?.id,
                "foreignBuyVolK" to sum(0), "foreignSellVolK" to sum(1),
                "investmentTrustBuyVolK" to sum(2), "investmentTrustSellVolK" to sum(3),
                "dealerBuyVolK" to sum(4), "dealerSellVolK" to sum(5),
                "foreignBuyM" to sum(0) * amount, "foreignSellM" to sum(1) * amount, "foreignDiffM" to (sum(0) - sum(1)) * amount,
                "investmentTrustBuyM" to sum(2) * amount, "investmentTrustSellM" to sum(3) * amount, "investmentTrustDiffM" to (sum(2) - sum(3)) * amount,
                "dealerBuyM" to sum(4) * amount, "dealerSellM" to sum(5) * amount, "dealerDiffM" to (sum(4) - sum(5)) * amount,
                "totalBuyM" to (sum(0) + sum(2) + sum(4)) * amount, "totalSellM" to (sum(1) + sum(3) + sum(5)) * amount,
                "totalDiffM" to (sum(0) + sum(2) + sum(4) - sum(1) - sum(3) - sum(5)) * amount,
                "quoteStats" to symbol?.let { quoteStats(it, day) },
            )
        }
    }

    /** The institutional investors, in the order of their bought and sold lots in [investorLots]. */
    private val investors = listOf("foreign", "investmentTrust", "dealer")

    /**
     * A symbol's lots bought and sold on a day by each of the [investors] in turn, whole lots as the
     * exchange reports them, a seeded share of the day's volume: every figure of the investors' trades comes from here.
     */
    private fun investorLots(own: BackendMarket.Symbol, day: LocalDate): List<Double> {
        val random = java.util.Random(own.id.hashCode() * 7L + day.toEpochDay())
        val volumeK = market.dailyBars(own, day, day).first().volume / 1000.0
        return List(6) { Math.round(volumeK * (0.02 + 0.1 * random.nextDouble())).toDouble() }
    }

    /** The institutional investors' trades summed over the last month, half year and year, a row each. */
    private fun accumulatedTrades(symbol: BackendMarket.Symbol?) = listOf("1M" to 21, "6M" to 125, "1Y" to 250).map { (period, days) ->
        val daily = trades(symbol, mapOf("limit" to "$days"))
        val volumes = listOf("foreignBuyVolK", "foreignSellVolK", "investmentTrustBuyVolK", "investmentTrustSellVolK", "dealerBuyVolK", "dealerSellVolK")
        mapOf("date" to daily.first()["date"], "symbol" to symbol?.id, "periodSum" to period) + volumes.associateWith { key -> daily.sumOf { it[key] as Double } }
    }

    /**
     * The main brokers' trades of each recent trading day, newest first: each of the six buys and sells
     * up to a sixth of the day's volume (whole lots), so that together they stay within it.
     */
    private fun brokerTrades(own: BackendMarket.Symbol, limit: Int) = recentDays(limit).map { day ->
        val random = java.util.Random(own.id.hashCode() * 23L + day.toEpochDay())
        val volume = market.dailyBars(own, day, day).first().volume / 1000.0
        val brokers = listOf("凱基", "元大", "富邦", "國泰", "永豐金", "群益").mapIndexed { index, name ->
            mapOf("id" to "b$index", "name" to name, "buyVolK" to random.nextInt(volume.toInt() / 6 + 1).toDouble(), "sellVolK" to random.nextInt(volume.toInt() / 6 + 1).toDouble(), "rank" to index + 1)
        }
        // The day's over-bought (over-sold) total is the sum of the net buys (sells) of the brokers
        // that bought (sold) more than they sold (bought), as the broker lists show them.
        val net = brokers.map { it["buyVolK"] as Double - it["sellVolK"] as Double }
        val buy = net.filter { it > 0 }.sum()
        val sell = -net.filter { it < 0 }.sum()
        mapOf("date" to dayInstant(day), "symbol" to own.id, "totalOverbuyVolK" to buy, "totalOversellVolK" to sell,
            "tradeVolumeRatio" to (buy - sell) / volume * 100, "trades" to brokers)
    }

    /** A trades row's net lots bought (sold, when below zero) by the investors named (foreign, investmentTrust, dealer). */
    private fun institutionalNet(row: Map<String, Any?>, vararg investors: String) =
        investors.sumOf { row["${it}BuyVolK"] as Double - row["${it}SellVolK"] as Double }

    private fun quoteStats(symbol: BackendMarket.Symbol, day: LocalDate): Map<String, Any?> {
        val close = market.dailyClose(symbol, day)
        val previous = market.dailyClose(symbol, market.previousTradingDay(day))
        return mapOf(
            "volumeK" to (market.dailyBars(symbol, day, day).first().volume / 1000).toInt(),
            "changePercent" to (close - previous) / previous * 100, "closePrice" to plain(close),
        )
    }

    /**
     * Margin trading, short selling and securities lending balances in whole lots, with seeded daily
     * trades; a market's (no symbol asked) are those of its exchange's index. Each day's balance is the
     * day before's plus that day's change: margin buys less sells and paybacks, short sells less buys and
     * repays, lending sells less repays. The margin balance in whole millions of NT dollars changes by its
     * difference from the day before.
     */
    private fun credits(symbol: BackendMarket.Symbol?, query: Map<String, String>): List<Map<String, Any?>> {
        val own = symbol ?: market.twSymbols.firstOrNull { it.type == "INDEX" && it.exchange == (query["exchange"] ?: "TAI") } ?: return emptyList()
        val base = (own.sharesMillions ?: 5000.0) * 2
        // The balances' cycles run in each symbol's (or market's) own phase.
        fun time(day: LocalDate) = (day.toEpochDay() + Math.floorMod(own.id.hashCode(), 63)).toDouble()
        fun financingTotal(day: LocalDate) = kotlin.math.round(base * (1 + 0.2 * kotlin.math.sin(time(day) / 9.0)))
        fun financingTotalM(day: LocalDate) = kotlin.math.round(financingTotal(day) * market.dailyClose(own, day) / 1000)
        fun shortTotal(day: LocalDate) = kotlin.math.round(base * (0.1 + 0.05 * kotlin.math.cos(time(day) / 7.0)))
        fun lendingTotal(day: LocalDate) = kotlin.math.round(base * (0.05 + 0.02 * kotlin.math.sin(time(day) / 11.0)))
        return recentDays(query["limit"]?.toIntOrNull() ?: 20).map { day ->
            // The day is spread over the seed: seeds one apart give nearly the same first draw.
            val random = java.util.Random(own.id.hashCode() * 13L + day.toEpochDay() * 1_000_003L)
            fun lots(share: Double) = kotlin.math.round(base * share)
            val before = market.previousTradingDay(day)
            val financingTotal = financingTotal(day)
            val shortTotal = shortTotal(day)
            val financingChange = financingTotal - financingTotal(before)
            val shortChange = shortTotal - shortTotal(before)
            val lendingChange = lendingTotal(day) - lendingTotal(before)
            // The side that the change adds to trades the change more than a seeded amount; the other side balances it.
            val financingBuy = lots(0.01 + 0.02 * random.nextDouble()) + financingChange.coerceAtLeast(0.0)
            val financingPayback = lots(0.002 * random.nextDouble())
            val financingSell = financingBuy - financingPayback - financingChange
            val shortSell = lots(0.002 + 0.005 * random.nextDouble()) + shortChange.coerceAtLeast(0.0)
            val shortRepay = lots(0.0005 * random.nextDouble())
            val shortBuy = shortSell - shortRepay - shortChange
            val lendingSell = lots(0.003 * random.nextDouble()) + lendingChange.coerceAtLeast(0.0)
            mapOf(
                "date" to dayInstant(day), "symbol" to symbol?.id,
                "financingBuyVolK" to financingBuy, "financingSellVolK" to financingSell, "financingPaybackVolK" to financingPayback,
                "financingTotalVolK" to financingTotal, "financingUsageRatio" to financingTotal / (base * 4) * 100,
                "financingTotalM" to financingTotalM(day), "financingChangeM" to financingTotalM(day) - financingTotalM(before),
                "shortBuyVolK" to shortBuy, "shortSellVolK" to shortSell, "shortRepayVolK" to shortRepay,
                "shortTotalVolK" to shortTotal, "shortChangeVolK" to shortChange,
                "shortUsageRatio" to shortTotal / (base * 4) * 100, "dayTradingVolK" to lots(0.05 * random.nextDouble()),
                "shortFinancingPercent" to kotlin.math.round(shortTotal / financingTotal * 10000) / 100,
                "lendingSellVolK" to lendingSell, "lendingRepayVolK" to lendingSell - lendingChange,
                "lendingTotalVolK" to lendingTotal(day),
                "quoteStats" to symbol?.let { quoteStats(it, day) },
            )
        }
    }

    /**
     * A month's revenue (the month named by its first day), in NT dollars: it follows the symbol's
     * price, with a seeded season, at the scale on which the symbol's yearly EPS is a net margin of
     * its own (8% to 28%, seeded by its id); without EPS, at ten thousand times price and shares.
     */
    private fun monthRevenue(symbol: BackendMarket.Symbol, month: LocalDate): Double {
        val random = java.util.Random(symbol.id.hashCode() * 5L + month.toEpochDay())
        val price = market.dailyClose(symbol, month.plusMonths(1).minusDays(1))
        val margin = 0.08 + 0.2 * Math.floorMod(symbol.id.hashCode(), 100) / 100
        val scale = symbol.eps?.takeIf { it != 0.0 }?.let { abs(it) * 1_000_000 / 12 / margin / symbol.basePrice } ?: 10_000.0
        return price * (symbol.sharesMillions ?: 1000.0) * scale * (0.9 + 0.2 * random.nextDouble())
    }

    /** The revenue of count months to the month end. */
    private fun revenueSum(symbol: BackendMarket.Symbol, end: LocalDate, count: Int) =
        (0 until count).sumOf { monthRevenue(symbol, end.minusMonths(it.toLong())) }

    /** The newest whole month, and the last month of the newest whole quarter. */
    private fun newestMonth(): LocalDate = market.lastTradingDay().withDayOfMonth(1).minusMonths(1)

    private fun newestQuarterEnd(): LocalDate = newestMonth().let { it.minusMonths(it.monthValue % 3L) }

    /**
     * The EPS that a revenue (NT dollars) earns: EPS follows revenue, and the twelve months to the
     * newest whole quarter earn the symbol's yearly EPS. Statements, the EPS tab and the summary all
     * read it.
     */
    private fun earningsOf(symbol: BackendMarket.Symbol, revenue: Double) =
        symbol.eps?.let { it * revenue / revenueSum(symbol, newestQuarterEnd(), 12) }

    /** The EPS of count months to the month end. */
    private fun earnings(symbol: BackendMarket.Symbol, end: LocalDate, count: Int) = earningsOf(symbol, revenueSum(symbol, end, count))

    /**
     * Revenue by month, quarter or year (quarterSum and quarterSum4 are quarters), newest whole
     * period first, from the months' revenues. EPS is the period's; for quarterSum the year's so
     * far, for quarterSum4 the four quarters' to the period's end (epsAcc4Q), and its QoQ and YoY
     * compare it with the same sum a quarter and a year before.
     */
    private fun revenues(symbol: BackendMarket.Symbol, period: String?, limit: Int): List<Map<String, Any?>> {
        val months = when {
            period == "year" -> 12
            period?.startsWith("quarter") == true -> 3
            else -> 1
        }
        val lastMonth = newestMonth()
        val newest = lastMonth.minusMonths((lastMonth.monthValue % months + months - 1).toLong())
        fun sum(end: LocalDate, count: Int) = revenueSum(symbol, end, count)
        fun eps(end: LocalDate) = earnings(symbol, end, when (period) {
            "quarterSum" -> end.monthValue
            "quarterSum4" -> 12
            else -> months
        })
        fun growth(now: Double?, before: Double?) = if (now == null || before == null) null else plain((now - before) / before * 100)
        return (0 until limit).map { index ->
            val start = newest.minusMonths(months * index.toLong())
            val end = start.plusMonths(months - 1L)
            val value = sum(end, months)
            val accumulated = sum(end, end.monthValue)
            val accumulatedLastYear = sum(end.minusYears(1), end.monthValue)
            mapOf(
                "date" to dayInstant(end), "revenue" to plain(value), "revenueAcc" to plain(accumulated),
                "revenueMoM" to growth(value, sum(end.minusMonths(1), months)),
                "revenueQoQ" to growth(value, sum(end.minusMonths(3), months)),
                "revenueYoY" to growth(value, sum(end.minusYears(1), months)),
                "revenueYoYAcc" to growth(accumulated, accumulatedLastYear),
                "eps" to eps(end)?.let(::plain), "epsQoQ" to growth(eps(end), eps(end.minusMonths(3))),
                "epsYoY" to growth(eps(end), eps(end.minusYears(1))), "epsAcc4Q" to earnings(symbol, end, 12)?.let(::plain),
                "lastYear" to mapOf("date" to dayInstant(end.minusYears(1)), "revenue" to plain(sum(end.minusYears(1), months)), "revenueAcc" to plain(accumulatedLastYear)),
                "priceAssessment" to mapOf("avgPrice" to plain(market.dailyClose(symbol, end.plusMonths(1).minusDays(1)))),
            )
        }
    }

    private fun fundamental(symbol: BackendMarket.Symbol): Map<String, Any?> {
        val price = market.quote(symbol).price
        val shares = (symbol.sharesMillions ?: 0.0) * 1_000_000
        return mapOf(
            "symbol" to symbol.id, "name" to symbol.name, "sectorName" to market.sectorName(symbol.sectorId),
            "exchangeName" to if (symbol.exchange == "TWO") "上櫃" else "上市",
            // Capital in NT dollars: the shares at their par value of ten. The market value in hundreds
            // of millions, the unit the profile shows the capital in.
            "capital" to plain(shares * 10), "capitalShares" to plain(shares),
            "marketValue" to plain(price * shares / 100_000_000),
            "listingDate" to "2000-01-01T00:00:00Z", "foundedDate" to "1990-01-01T00:00:00Z",
            "business" to "${symbol.name}（${market.sectorName(symbol.sectorId) ?: symbol.type}）",
            "updatedTs" to isoTime(market.quote(symbol).time),
        )
    }

    /**
     * Moving-average trends: 1 when the price is above the average of the last 5, 20 or 60 closes.
     */
    private fun trends(symbol: BackendMarket.Symbol): Map<String, Any?> {
        val last = market.lastTradingDay()
        val closes = market.dailyBars(symbol, last.minusMonths(4), last).map { it.close }
        fun trend(days: Int): Map<String, Any?> {
            val above = closes.last() >= closes.takeLast(days).average()
            return mapOf("value" to if (above) 1 else -1, "displayText" to if (above) "多頭" else "空頭")
        }
        return mapOf("ma5Trend" to trend(5), "ma20Trend" to trend(20), "ma60Trend" to trend(60))
    }

    /**
     * One full-year cash dividend a year, paid in the year after the one it is for, on the
     * symbol's ex-dividend day (as in its calendar); years are pay years or dividend years as sortBy asks.
     */
    private fun dividendsByYear(symbol: BackendMarket.Symbol, sortBy: String?): Map<String, Any?> {
        val last = market.lastTradingDay()
        fun instant(day: LocalDate) = isoTime(day.atStartOfDay(market.zone).toEpochSecond())
        return mapOf("dividendByYear" to (0 until 5).map { back ->
            val payYear = last.year - back
            val (cash, previousClose) = paidDividend(symbol, back)
            val exDate = exDividendDay(symbol, payYear)
            val upcoming = exDate > last
            mapOf(
                "yearBySort" to (if (sortBy.equals("divYear", ignoreCase = true)) payYear - 1 else payYear).toString(),
                "cashTotal" to plain(cash), "stockTotal" to plain(0.0),
                "dividendTotal" to plain(cash), "ytmCashTotal" to plain(cash / previousClose * 100),
                "dividends" to listOf(mapOf(
                    "exDate" to instant(exDate), "year" to (payYear - 1).toString(), "period" to "FY", "totalDividend" to cash,
                    "ytmCashByExDate" to cash / previousClose * 100, "exDatePreviousClose" to sortValue(previousClose), "isUpcoming" to upcoming,
                    "exDividend" to mapOf(
                        "cash" to plain(cash), "date" to instant(exDate), "cashPayDate" to instant(exDate.plusDays(30)),
                        "cashPayYear" to payYear.toString(), "isUpcoming" to upcoming,
                    ),
                )),
            )
        })
    }

    /**
     * The cash dividend paid back years before the latest year, and the close before its ex-dividend
     * day (the latest close before the day while it is still to come), on which its yield is reckoned.
     */
    private fun paidDividend(symbol: BackendMarket.Symbol, back: Int): Pair<Double, Double> {
        val last = market.lastTradingDay()
        val exDate = exDividendDay(symbol, last.year - back)
        val previousClose = market.dailyClose(symbol, market.previousTradingDay(if (exDate > last) last else exDate))
        return (symbol.dividend ?: 0.0) * (1 - back * 0.08) to previousClose
    }

    /** The symbol's ex-dividend day in a year, a trading day. */
    private fun exDividendDay(symbol: BackendMarket.Symbol, year: Int) =
        generateSequence(LocalDate.of(year, 1 + abs(symbol.id.hashCode()) % 12, 1 + abs(symbol.id.hashCode() / 12) % 28)) { it.plusDays(1) }
            .first { market.isTradingDay(it) }

    /**
     * Monthly price rivers: the month's average price and the prices at six fixed PER (or, for
     * byBook, PBR) levels, the bounds of the chart's five bands.
     */
    private fun rivers(symbol: BackendMarket.Symbol, byBook: Boolean): Map<String, Any?> {
        val eps = symbol.eps ?: return mapOf("rivers" to emptyList<Any>())
        val bps = eps * 6
        val firstOfMonth = market.lastTradingDay().withDayOfMonth(1)
        return mapOf("rivers" to (0 until 24).map { back ->
            val month = firstOfMonth.minusMonths(back.toLong())
            val bars = market.dailyBars(symbol, month, month.plusMonths(1).minusDays(1).let { if (it > market.lastTradingDay()) market.lastTradingDay() else it })
            val pers = listOf(10.0, 14.0, 18.0, 22.0, 26.0, 30.0)
            val pbrs = listOf(1.0, 2.0, 3.0, 4.0, 5.0, 6.0)
            mapOf(
                "date" to dayInstant(month), "symbol" to symbol.id, "avgPrice" to plain(bars.map { it.close }.ifEmpty { listOf(market.quote(symbol).price) }.average()),
                "river" to mapOf(
                    "epsAcc4Q" to plain(eps), "pers" to pers, "prices" to if (byBook) pbrs.map { it * bps } else pers.map { it * eps },
                    "bps1Q" to plain(bps), "pbrs" to pbrs,
                ),
            )
        })
    }

    /**
     * Sector comparisons: each symbol's value in each period, its rank in its sector and the sector's
     * average. Changes, institutional trades and revenue growth come by period sum, the row's periodSum
     * (5D to 1Y), which the app prints as its label; EPS, PER and cash yield come by year, latest first,
     * labelled by their date's year: the year's EPS so far (the EPS tab's), the PER on the close at the
     * year's end (this year's on the latest price and the trailing four quarters' EPS) and the yield of
     * the dividend paid in the year (the dividend tab's). The symbol form lists one symbol's rows, the
     * sector form every symbol of the sector.
     */
    private fun history(id: String, symbol: BackendMarket.Symbol?, sectorId: String?): Map<String, Any?> {
        val sector = symbol?.sectorId ?: sectorId
        val members = market.twSymbols.filter { it.sectorId == sector && it.type != "INDEX" }
        val last = market.lastTradingDay()
        val quarterEnd = newestQuarterEnd()
        // The year's last month, or the newest quarter's while the year runs.
        fun yearEnd(year: Int) = LocalDate.of(year, 12, 1).let { if (it < quarterEnd) it else quarterEnd }
        val (listKey, valueKey) = when (id) {
            "epsHistory" -> "epss" to "eps"
            "perHistory" -> "pers" to "per"
            "revenueYoYHistory" -> "revenueYoYs" to "revenueYoY"
            "ytmCashSectorRanks" -> "ytmCashs" to "ytmCash"
            "changePercentHistory" -> "changePercents" to "changePercent"
            else -> "trades" to "totalDiffVolK"
        }
        // Each row's period sum (none for a year) and the day (or month) its figures run to.
        val periods: List<Pair<String?, LocalDate>> = when (id) {
            "changePercentHistory" -> listOf("5D", "1M", "3M", "6M", "1Y").map { it to last }
            "tradeHistory" -> listOf("5D", "10D", "1M", "3M", "6M").map { it to last }
            "revenueYoYHistory" -> listOf("1M", "3M", "6M", "1Y").map { it to newestMonth() }
            "epsHistory" -> (0 until 5).map { null to yearEnd(quarterEnd.year - it) }
            else -> (0 until 5).map { null to if (it == 0) last else LocalDate.of(last.year - it, 12, 31) }
        }
        val months = mapOf("1M" to 1, "3M" to 3, "6M" to 6, "1Y" to 12)
        val tradingDays = mapOf("5D" to 5, "10D" to 10, "1M" to 21, "3M" to 63, "6M" to 125)
        // Each symbol's daily net lots of the institutional investors, newest first, for the longest period.
        val dailyNets = mutableMapOf<BackendMarket.Symbol, List<Double>>()
        fun value(own: BackendMarket.Symbol, index: Int): Double {
            val (period, day) = periods[index].let { it.first.orEmpty() to it.second }
            return when (id) {
                "epsHistory" -> earnings(own, day, day.monthValue) ?: 0.0
                "perHistory" -> earnings(own, yearEnd(day.year), 12)?.takeIf { it > 0 }
                    ?.let { market.dailyClose(own, day) / it } ?: 0.0
                "revenueYoYHistory" -> months.getValue(period).let { (revenueSum(own, day, it) / revenueSum(own, day.minusYears(1), it) - 1) * 100 }
                "ytmCashSectorRanks" -> paidDividend(own, index).let { (cash, close) -> cash / close * 100 }
                "changePercentHistory" -> if (period == "5D") {
                    (market.dailyClose(own, last) / market.dailyClose(own, recentDays(6).last()) - 1) * 100
                } else {
                    periodReturn(own, months.getValue(period).toLong())
                }
                else -> dailyNets.getOrPut(own) { trades(own, mapOf("limit" to "${tradingDays.values.max()}")).map { institutionalNet(it, "foreign", "investmentTrust", "dealer") } }
                    .take(tradingDays.getValue(period)).sum()
            }
        }
        val table = (members + listOfNotNull(symbol)).distinct().associateWith { own -> periods.indices.map { value(own, it) } }
        fun rows(own: BackendMarket.Symbol) = periods.mapIndexed { index, (period, day) ->
            val values = members.map { table.getValue(it)[index] }
            val mine = table.getValue(own)[index]
            val row = mutableMapOf<String, Any?>(
                "symbol" to own.id, "sectorId" to own.sectorId, "date" to dayInstant(day),
                "rank" to 1 + values.count { it > mine }, "totalRanks" to values.size, "periodSum" to period,
            )
            if (id == "tradeHistory") {
                // The net lots against the lots traded in the period.
                val traded = market.dailyBars(own, recentDays(tradingDays.getValue(period.orEmpty())).last(), last).sumOf { it.volume } / 1000.0
                row["totalDiffVolK"] = mine.toInt()
                row["totalDiffVolumeRatio"] = mine / traded * 100
            } else {
                row[valueKey] = mine
                row["avgSector" + valueKey.replaceFirstChar { it.uppercase() }] = values.average()
            }
            row
        }
        return if (symbol != null) {
            mapOf(listKey to rows(symbol))
        } else {
            mapOf("symbols" to members.map {
                mapOf("symbol" to it.id, "symbolName" to it.name, "sectorId" to it.sectorId, "date" to dayInstant(periods.first().second), listKey to rows(it))
            })
        }
    }

    /**
     * Quarterly (or, for period "year", yearly) statements, newest first: each period's revenue is
     * that of its months (in NT dollars, as the revenue answer gives them) and the rest is built from it with a seeded
     * variation per period. For period "quarterSum" each row is the year to date: the sums of its
     * year's quarters so far, with the latest quarter's ratios and book value.
     */
    private fun statements(
        symbol: BackendMarket.Symbol,
        query: Map<String, String>,
        row: (BackendMarket.Symbol, LocalDate, Double, java.util.Random) -> Map<String, Any?>,
    ): List<Map<String, Any?>> {
        val yearly = query["period"]?.startsWith("year") == true
        val quarterStart = market.lastTradingDay().let { it.withDayOfMonth(1).withMonth((it.monthValue - 1) / 3 * 3 + 1) }
        fun period(start: LocalDate): Map<String, Any?> {
            val random = java.util.Random(symbol.id.hashCode() * 11L + start.toEpochDay())
            val months = if (yearly) 12 else 3
            val revenue = revenueSum(symbol, start.plusMonths(months - 1L), months)
            // Dated by the period's last day, in the quarter's last month as the app reads quarters.
            val end = start.plusMonths(months.toLong()).minusDays(1)
            return mapOf("symbol" to symbol.id, "date" to dayInstant(end), "formattedPeriod" to if (yearly) "${start.year}" else "${start.year}Q${(start.monthValue - 1) / 3 + 1}") +
                row(symbol, start, revenue, random)
        }
        return (1..(query["limit"]?.toIntOrNull() ?: 8)).map { back ->
            val start = if (yearly) quarterStart.withMonth(1).minusYears(back.toLong()) else quarterStart.minusMonths(3L * back)
            if (query["period"] != "quarterSum") return@map period(start)
            val quarters = (0..(start.monthValue - 1) / 3).map { period(start.minusMonths(3L * it)) }
            val latest = setOf("bps", "debtCost", "netIncomeAcc4Q")
            quarters.first().mapValues { (key, value) ->
                if (key in latest || (value as? String)?.toDoubleOrNull() == null) value else plain(quarters.sumOf { (it[key] as String).toDouble() })
            }.let { ytd ->
                // EPS on the summed net income, as the EPS tab reckons the year's so far (not a sum of rounded quarters).
                if ("netIncome" in ytd) ytd + ("eps" to plain((ytd["netIncome"] as String).toDouble() / (symbol.sharesMillions ?: 1000.0) / 1_000_000)) else ytd
            }
        }
    }

    /**
     * An income statement: its net income is what the period's revenue earns as EPS (the EPS tab's,
     * or without EPS a seeded share of revenue) on the symbol's shares, and the lines above it add a
     * seeded tax, non-operating income and operating expenses (a loss adds to the expenses).
     */
    private fun incomeStatement(symbol: BackendMarket.Symbol, start: LocalDate, revenue: Double, random: java.util.Random): Map<String, Any?> {
        val shares = symbol.sharesMillions ?: 1000.0
        val eps = earningsOf(symbol, revenue) ?: (revenue * (0.1 + 0.2 * random.nextDouble()) / shares / 1_000_000)
        val net = eps * shares * 1_000_000
        val beforeTax = net / 0.8
        val operating = beforeTax / (1 + 0.05 * random.nextGaussian())
        val gross = revenue * (0.05 + 0.1 * random.nextDouble()) + abs(operating)
        val expenses = gross - operating
        return mapOf(
            "revenue" to plain(revenue), "grossProfit" to plain(gross), "operatingExpenses" to plain(expenses),
            "sellingExpenses" to plain(expenses * 0.3), "adminExpenses" to plain(expenses * 0.3), "rdExpenses" to plain(expenses * 0.4),
            "operatingProfit" to plain(operating), "nonOperatingIncome" to plain(beforeTax - operating),
            "profitBeforeTax" to plain(beforeTax), "netIncome" to plain(net), "ownerParentProfit" to plain(net),
            "netIncomeAcc4Q" to plain(net * 4), "revenuePerShare" to plain(revenue / shares / 1_000_000),
            "operatingProfitPerShare" to plain(operating / shares / 1_000_000), "profitBeforeTaxPerShare" to plain(beforeTax / shares / 1_000_000),
            "eps" to plain(eps), "bps" to plain((symbol.eps ?: 1.0) * 6), "debtCost" to plain(1 + random.nextDouble()),
        )
    }

    private fun balanceSheet(symbol: BackendMarket.Symbol, start: LocalDate, revenue: Double, random: java.util.Random): Map<String, Any?> {
        val total = revenue * (3 + random.nextDouble())
        val current = total * 0.4
        val liabilities = total * (0.3 + 0.2 * random.nextDouble())
        val capital = (symbol.sharesMillions ?: 1000.0) * 10_000_000
        return mapOf(
            "cashAndEquivalents" to plain(current * 0.5), "accountsReceivable" to plain(current * 0.2), "inventory" to plain(current * 0.2),
            "otherCurrentAssets" to plain(current * 0.1), "currentAssets" to plain(current),
            "propertyPlantEquipment" to plain(total * 0.5), "nonCurrentAssets" to plain(total - current), "totalAssets" to plain(total),
            "accountsPayable" to plain(liabilities * 0.3), "currentLiabilities" to plain(liabilities * 0.6),
            "nonCurrentLiabilities" to plain(liabilities * 0.4), "totalLiabilities" to plain(liabilities),
            "shareCapital" to plain(capital), "retainedEarnings" to plain(total - liabilities - capital),
            "netWorth" to plain(total - liabilities), "equity" to plain(total - liabilities),
        )
    }

    private fun cashFlow(symbol: BackendMarket.Symbol, start: LocalDate, revenue: Double, random: java.util.Random): Map<String, Any?> {
        val operating = revenue * (0.2 + 0.2 * random.nextDouble())
        val investing = -revenue * (0.1 + 0.2 * random.nextDouble())
        val financing = -revenue * 0.05 * random.nextDouble()
        return mapOf(
            "depreciation" to plain(revenue * 0.08), "amortization" to plain(revenue * 0.01),
            "operatingCashFlow" to plain(operating), "investingCashFlow" to plain(investing),
            "financingCashFlow" to plain(financing), "freeCashFlow" to plain(operating + investing),
            "netCashFlow" to plain(operating + investing + financing),
        )
    }

    /**
     * Institutional investors' net buying and selling ranks of the previous trading day.
     */
    private fun buySellRanks(query: Map<String, String>): Map<String, Any?> {
        val day = market.previousTradingDay(market.lastTradingDay())
        // sortBy names the investor and the side, e.g. investmentTrustOversold; both sides rank the same lots.
        val investor = investors.indexOfFirst { query["sortBy"].orEmpty().startsWith(it) }.coerceAtLeast(0)
        val rows = market.twSymbols.filter { it.type == "EQUITY" && query["exchange"] in listOf(null, "ALL", it.exchange) }.map { symbol ->
            val lots = investorLots(symbol, day)
            val bought = lots[investor * 2].toInt()
            val sold = lots[investor * 2 + 1].toInt()
            val close = market.dailyClose(symbol, day)
            val previous = market.dailyClose(symbol, market.previousTradingDay(day))
            mapOf(
                "name" to symbol.name, "symbol" to symbol.id, "boughtK" to bought, "soldK" to sold,
                "overboughtK" to (bought - sold).coerceAtLeast(0), "oversoldK" to (sold - bought).coerceAtLeast(0),
                "previousClose" to close, "previousChange" to close - previous, "previousChangePercent" to (close - previous) / previous * 100,
                "previousLimitUp" to false, "previousLimitDown" to false,
            )
        }
        // a rank lists the net buyers (or sellers) alone, most first
        val over = if (query["sortBy"].orEmpty().contains("ersold", true)) "oversoldK" else "overboughtK"
        val sorted = rows.filter { it[over] as Int > 0 }.sortedByDescending { it[over] as Int }
        return mapOf("rankTime" to dayInstant(day), "rank" to sorted.take(query["limit"]?.toIntOrNull() ?: 30))
    }

    private fun symbolFundamentals(symbol: BackendMarket.Symbol): Map<String, Any?> {
        val price = market.quote(symbol).price
        val eps = symbol.eps
        return mapOf(
            "marketValue" to plain(price * (symbol.sharesMillions ?: 0.0)), "capital" to plain((symbol.sharesMillions ?: 0.0) * 1e7),
            "eps1Q" to eps?.let { plain(it / 4) }, "epsAcc4Q" to eps?.let { plain(it) }, "bps1Q" to eps?.let { plain(it * 6) },
            "pbr" to eps?.let { plain(price / (it * 6)) }, "per" to eps?.takeIf { it > 0 }?.let { plain(price / it) },
            "dividendCash1Y" to plain(symbol.dividend ?: 0.0), "dividendStock1Y" to plain(0.0), "ytmCash1Y" to plain(yieldOf(symbol)),
            "updatedTs" to isoTime(market.quote(symbol).time),
        )
    }

    /** The day's institutional trades and the main brokers' net lots of the last 1, 5 and 20 days, as the symbol's trade tables give them. */
    private fun holderInfo(symbol: BackendMarket.Symbol): Map<String, Any?> {
        val day = market.lastTradingDay()
        val random = java.util.Random(symbol.id.hashCode() * 29L + day.toEpochDay())
        val trade = trades(symbol, mapOf("limit" to "1")).first()
        val (foreign, trust, dealer) = investors.map { institutionalNet(trade, it) }
        val brokers = brokerTrades(symbol, 20).map { it["totalOverbuyVolK"] as Double - it["totalOversellVolK"] as Double }
        return mapOf(
            "trade" to mapOf("date" to dayInstant(day), "foreignDiffVolK" to foreign, "investmentTrustDiffVolK" to trust, "dealerDiffVolK" to dealer, "totalDiffVolK" to foreign + trust + dealer),
            "brokerTradeSummary" to mapOf("date" to dayInstant(day), "totalDiffVolK" to brokers.first(), "totalDiffVolK5D" to brokers.take(5).sum(), "totalDiffVolK20D" to brokers.sum()),
            "holderStats" to mapOf("date" to dayInstant(day), "dirSupHoldPercent" to 5 + random.nextDouble() * 20,
                "foreignHoldPercent" to 20 + random.nextDouble() * 50, "mainHoldPercent" to 30 + random.nextDouble() * 40),
        )
    }

    /**
     * Cheap, fair and expensive prices from the five-year PER and PBR range and the average cash
     * dividend (yields of 6.25%, 5% and 3.125%).
     */
    private fun priceValuation(symbol: BackendMarket.Symbol): Map<String, Any?> {
        val last = market.lastTradingDay()
        val closes = market.dailyBars(symbol, last.minusYears(5), last).map { it.close }
        val price = closes.last()
        val eps = symbol.eps?.takeIf { it > 0 }
        val bps = eps?.let { it * 6 }
        val dividend = symbol.dividend ?: 0.0
        return mapOf(
            "date" to dayInstant(last), "symbol" to symbol.id, "closePrice" to price,
            "per" to eps?.let { price / it }, "perHigh5Y" to eps?.let { closes.max() / it }, "perLow5Y" to eps?.let { closes.min() / it },
            "perPriceHigh" to eps?.let { closes.max() }, "perPriceMedium" to eps?.let { closes.average() }, "perPriceLow" to eps?.let { closes.min() },
            "perValid" to if (eps != null) "Y" else "N",
            "pbr" to bps?.let { price / it }, "pbrHigh5Y" to bps?.let { closes.max() / it }, "pbrLow5Y" to bps?.let { closes.min() / it },
            "pbrPriceHigh" to bps?.let { closes.max() }, "pbrPriceMedium" to bps?.let { closes.average() }, "pbrPriceLow" to bps?.let { closes.min() },
            "pbrValid" to if (bps != null) "Y" else "N",
            "cashAccByPayDateY" to dividend, "dividendCashAvg5Y" to dividend,
            "dividendCashPriceHigh" to dividend * 32, "dividendCashPriceMedium" to dividend * 20, "dividendCashPriceLow" to dividend * 16,
            "dividendCashValid" to if (dividend > 0) "Y" else "N",
        )
    }

    /**
     * The basic health check, which every user may read: revenue growth and financial stability, each
     * criterion passed or failed on the same generated revenues and statements that the financial pages
     * show, and each section's rate set against the symbol's sector peers.
     */
    private fun symbolAnalysis(symbol: BackendMarket.Symbol): Map<String, Any?> {
        val peers = market.twSymbols.filter { it.type == "EQUITY" && it.sectorId == symbol.sectorId }.map(::analysisCriteria)
        val own = analysisCriteria(symbol)
        fun section(index: Int): Map<String, Any?> {
            fun rate(criteria: List<Pair<String, Map<String, Any?>>>) = criteria.count { it.second["isPassed"] == true } * 100.0 / criteria.size
            val criteria = own[index]
            val passed = criteria.count { it.second["isPassed"] == true }
            val peerRates = peers.map { rate(it[index]) }
            return criteria.toMap() + mapOf(
                "isPassed" to (passed * 2 > criteria.size), "passedCount" to passed, "totalCount" to criteria.size,
                "passedRate" to plain(rate(criteria)), "sectorPassedCount" to plain(peers.map { peer -> peer[index].count { it.second["isPassed"] == true } }.average()),
                "sectorPassedRate" to plain(peerRates.average()), "aboveAverageBySector" to (rate(criteria) > peerRates.average()),
                "exceedingPercentile" to plain(peerRates.count { it < rate(criteria) } * 100.0 / peerRates.size),
            )
        }
        return mapOf("revenueGrowth" to section(0), "financialStability" to section(1))
    }

    /**
     * The health check's criteria of one symbol: revenue growth's, then financial stability's.
     */
    private fun analysisCriteria(symbol: BackendMarket.Symbol): List<List<Pair<String, Map<String, Any?>>>> {
        fun number(row: Map<String, Any?>, key: String) = (row[key] as String).toDouble()
        fun growth(now: Double, before: Double) = plain((now - before) / abs(before) * 100)
        fun item(passed: Boolean, details: List<Map<String, Any?>>) = mapOf("isPassed" to passed, "details" to details)
        fun quarterly(kind: String, row: (BackendMarket.Symbol, LocalDate, Double, java.util.Random) -> Map<String, Any?>) =
            statements(symbol, mapOf("period" to kind, "limit" to "8"), row)
        val months = revenues(symbol, "month", 3).map { it + ("formattedPeriod" to localDay(it["date"]).toString().take(7).replace('-', '/')) }
        val income = quarterly("quarter", ::incomeStatement)
        val quarters = income.take(4).zip(income.drop(4)).map { (now, yearBefore) ->
            now + mapOf("revenueYoY" to growth(number(now, "revenue"), number(yearBefore, "revenue")), "epsYoY" to growth(number(now, "eps"), number(yearBefore, "eps")))
        }
        val years = quarterly("year", ::incomeStatement).take(3)
        val cashFlows = quarterly("year", ::cashFlow).take(3)
        val ratios = years.zip(cashFlows).map { (year, cash) ->
            cash + ("operatingCashNetIncomeRatio" to plain(number(cash, "operatingCashFlow") / number(year, "netIncome") * 100))
        }
        val balance = quarterly("quarter", ::balanceSheet).first()
        val quickRatio = (number(balance, "currentAssets") - number(balance, "inventory")) / number(balance, "currentLiabilities") * 100
        return listOf(
            listOf(
                "revenueYoYMonth" to item(months.all { number(it, "revenueYoY") > 0 }, months),
                "revenueYoYQuarter" to item(number(quarters.first(), "revenueYoY") > 0, quarters),
                "revenueYoYAccMonth" to item(number(months.first(), "revenueYoYAcc") > 0, months.take(1)),
                "epsQuarter" to item(quarters.all { number(it, "eps") > 0 }, quarters),
                "epsYoYQuarter" to item(number(quarters.first(), "epsYoY") > 0, quarters),
            ),
            listOf(
                "freeCashFlowYear" to item(cashFlows.all { number(it, "freeCashFlow") > 0 }, cashFlows),
                "operatingProfitYear" to item(years.all { number(it, "operatingProfit") > 0 }, years),
                "operatingCashNetIncomeRatioYear" to item(ratios.all { number(it, "operatingCashNetIncomeRatio") > 100 }, ratios),
                "quickRatioQuarterSum" to item(quickRatio > 100, listOf(balance + ("quickRatio" to plain(quickRatio)))),
            ),
        )
    }

    /**
     * The latest quarters' EPS, margins and growth, read from the same statements and revenues
     * (EPS, the month's revenue MoM) that the financial pages show; the quarter sums are the year
     * to date (the statements' and the EPS tab's quarterSum), and growth is against the same
     * quarters a year before.
     */
    private fun financialSummary(symbol: BackendMarket.Symbol): Map<String, Any?> {
        // Nine quarters: the year-ago column's growth reads the quarter four before its own.
        val quarters = statements(symbol, mapOf("period" to "quarter", "limit" to "9"), ::incomeStatement)
        // The year to date, and the same quarters a year before.
        val years = statements(symbol, mapOf("period" to "quarterSum", "limit" to "5"), ::incomeStatement)
        fun number(row: Map<String, Any?>, key: String) = (row[key] as String).toDouble()
        fun percent(now: Double, before: Double) = (now - before) / abs(before) * 100
        fun income(row: Map<String, Any?>) = mapOf("symbol" to symbol.id, "date" to row["date"], "formattedPeriod" to row["formattedPeriod"],
            "eps" to number(row, "eps"), "debtCost" to number(row, "debtCost"), "revenuePerShare" to number(row, "revenuePerShare"), "bps" to number(row, "bps"))
        // Margins of the statement; ROE and ROA of its EPS.
        fun profit(row: Map<String, Any?>): Map<String, Any?> {
            fun share(key: String) = number(row, key) / number(row, "revenue") * 100
            return mapOf("symbol" to symbol.id, "date" to row["date"], "formattedPeriod" to row["formattedPeriod"],
                "grossMargin" to share("grossProfit"), "operatingMargin" to share("operatingProfit"), "netIncomeMargin" to share("netIncome"),
                "roe" to number(row, "eps") / number(row, "bps") * 100, "roa" to number(row, "eps") / number(row, "bps") * 40)
        }
        // Net income follows EPS (the shares stay): its growth is the EPS tab's (epsYoY of its row).
        fun growth(rows: List<Map<String, Any?>>, index: Int, tab: Map<String, Any?>) = mapOf(
            "symbol" to symbol.id, "date" to rows[index]["date"], "formattedPeriod" to rows[index]["formattedPeriod"],
            "revenueQoQ" to percent(number(rows[index], "revenue"), number(rows[index + 1], "revenue")),
            "revenueYoY" to percent(number(rows[index], "revenue"), number(rows[index + 4], "revenue")),
            "netIncomeYoY" to (tab["epsYoY"] as String?)?.toDouble(), "epsYoY" to (tab["epsYoY"] as String?)?.toDouble(),
        )
        val tab = revenues(symbol, "quarter", quarters.size - 4)
        val price = market.quote(symbol).price
        val sectorPers = market.twSymbols.filter { it.sectorId == symbol.sectorId }.mapNotNull { peer -> peer.eps?.takeIf { it > 0 }?.let { market.quote(peer).price / it } }
        return mapOf(
            "incomeStatementsQuarter" to mapOf("incomeStatements" to quarters.map(::income)),
            "incomeStatementsQuarterSum" to mapOf("incomeStatements" to listOf(income(years.first()))),
            "profitAbilitiesQuarter" to mapOf("profitAbilities" to quarters.map(::profit)),
            "profitAbilitiesQuarterSum" to mapOf("profitAbilities" to listOf(profit(years.first()))),
            "fundamental" to mapOf("symbol" to symbol.id, "per" to symbol.eps?.takeIf { it > 0 }?.let { price / it }, "avgSectorPer" to sectorPers.average().takeUnless { it.isNaN() }),
            "priceAssessmentDay" to mapOf("date" to dayInstant(market.lastTradingDay()), "pbr" to symbol.eps?.let { price / (it * 6) }),
            "growthAnalysesQuarter" to mapOf("growthAnalyses" to tab.indices.map { growth(quarters, it, tab[it]) }),
            "growthAnalysesQuarterSum" to mapOf("growthAnalyses" to listOf(growth(years, 0, revenues(symbol, "quarterSum", 1).first()) - "revenueQoQ")),
            "growthAnalysesMonth" to mapOf("growthAnalyses" to revenues(symbol, "month", 1).map { mapOf("symbol" to symbol.id, "date" to it["date"], "revenueMoM" to it["revenueMoM"]) }),
        )
    }

    /**
     * One symbol's side of a comparison: the last four quarters of the generated statements,
     * daily and monthly closes, yields and dividends.
     */
    private fun symbolPk(symbol: BackendMarket.Symbol): Map<String, Any?> {
        val summary = financialSummary(symbol)
        @Suppress("UNCHECKED_CAST")
        fun rows(key: String, list: String) = ((summary[key] as Map<String, Any?>)[list] as List<Map<String, Any?>>).take(4)
        val income = rows("incomeStatementsQuarter", "incomeStatements")
        val last = market.lastTradingDay()
        val price = market.quote(symbol).price
        val quarters = income.map { it["date"] as String }
        val periods = income.map { it["formattedPeriod"] as String }
        val dividend = symbol.dividend ?: 0.0
        return mapOf(
            "periods" to mapOf("fiscalQuarters" to periods, "fiscalYears" to (0 until 4).map { (last.year - 1 - it).toString() }),
            "fundamental" to mapOf("symbol" to symbol.id, "name" to symbol.name, "sectorId" to symbol.sectorId, "sectorName" to market.sectorName(symbol.sectorId),
                // Capital in NT dollars, the market value in hundreds of millions (the unit the table shows capital in).
                "capital" to (symbol.sharesMillions ?: 0.0) * 1e7, "marketValue" to price * (symbol.sharesMillions ?: 0.0) / 100,
                "per" to symbol.eps?.takeIf { it > 0 }?.let { plain(price / it) }),
            "priceAssessmentDay" to mapOf("date" to dayInstant(last), "priceReturnYTD" to (price / market.dailyClose(symbol, last.withDayOfYear(1)) - 1) * 100),
            "priceAssessmentsQuarter" to mapOf("priceAssessments" to quarters.map { date ->
                mapOf("date" to date, "per" to symbol.eps?.takeIf { it > 0 }?.let { market.dailyClose(symbol, localDay(date)) / it })
            }),
            "quotesDay" to mapOf("quotes" to market.dailyBars(symbol, last.minusMonths(1), last).reversed().map { mapOf("date" to isoTime(it.time), "closePrice" to it.close) }),
            "quotesMonth" to mapOf("quotes" to (0 until 12).map { back ->
                val day = last.withDayOfMonth(1).minusMonths(back.toLong())
                mapOf("date" to dayInstant(day), "closePrice" to market.dailyClose(symbol, day))
            }),
            "growthAnalysesQuarterSum" to mapOf("growthAnalyses" to rows("growthAnalysesQuarter", "growthAnalyses").map {
                mapOf("date" to it["date"], "formattedPeriod" to it["formattedPeriod"], "epsYoY" to it["epsYoY"], "revenueYoY" to it["revenueYoY"])
            }),
            "incomeStatementsQuarterSum" to mapOf("incomeStatements" to income),
            "profitAbilitiesQuarterSum" to mapOf("profitAbilities" to rows("profitAbilitiesQuarter", "profitAbilities")),
            "ytmsYear" to mapOf("ytms" to mapOf("ytms" to (1..4).map { back ->
                mapOf("year" to last.year - back, "ytmCash" to dividend / market.dailyClose(symbol, LocalDate.of(last.year - back, 12, 31)) * 100)
            })),
            "dividend" to mapOf("dividends" to (1..4).map { back -> mapOf("date" to dayInstant(LocalDate.of(last.year - back, 7, 1)), "cash" to dividend, "stock" to 0.0) }),
        )
    }

    private fun pagination(total: Int, next: Int?) =
        mapOf("resultsTotal" to total, "nextOffset" to next?.takeIf { it < total }?.toString())

    private fun JsonObject.strings(name: String): List<String> =
        getAsJsonArray(name)?.map { it.asString }.orEmpty()

    /**
     * The market's symbols ordered by volume, price or change; the filter fiveDayHigh keeps those
     * whose price is above the closes of the five trading days before.
     */
    private fun ranking(exchange: String?, sortBy: String?, filter: String?, limit: Int): Map<String, Any?> {
        val last = market.lastTradingDay()
        val fiveDaysBefore = generateSequence(market.previousTradingDay(last)) { market.previousTradingDay(it) }.take(5).last()
        val quotes = market.twSymbols
            .filter { it.type != "INDEX" && exchange in listOf(null, "ALL", it.exchange) }
            .map { market.quote(it) }
            .filter { quote ->
                filter != "fiveDayHigh" ||
                    quote.price > market.dailyBars(quote.symbol, fiveDaysBefore, market.previousTradingDay(last)).maxOf { it.close }
            }
        val sorted = when (sortBy) {
            "price" -> quotes.sortedByDescending { it.price }
            "changePercent" -> quotes.sortedByDescending { it.changePercent }
            "-changePercent" -> quotes.sortedBy { it.changePercent }
            else -> quotes.sortedByDescending { it.volume }
        }
        return mapOf(
            "rankTime" to isoTime(quotes.maxOfOrNull { it.time } ?: 0),
            "rank" to sorted.take(limit).map {
                mapOf(
                    "symbol" to it.symbol.id, "name" to it.symbol.name, "price" to plain(it.price),
                    "change" to plain(it.change), "changePercent" to plain(it.changePercent),
                    "limitUp" to it.limitUp, "limitDown" to it.limitDown, "volume" to it.volume.toString(),
                )
            },
        )
    }

    private fun periodReturn(symbol: BackendMarket.Symbol, months: Long): Double {
        val last = market.lastTradingDay()
        val start = market.dailyClose(symbol, last.minusMonths(months))
        return (market.dailyClose(symbol, last) - start) / start * 100
    }

    private fun yieldOf(symbol: BackendMarket.Symbol) = (symbol.dividend ?: 0.0) / market.quote(symbol).price * 100

    private fun metric(symbol: BackendMarket.Symbol, field: String): Double {
        val quote = market.quote(symbol)
        return when (field) {
            "yield" -> yieldOf(symbol)
            "per" -> symbol.eps?.takeIf { it > 0 }?.let { quote.price / it } ?: Double.MAX_VALUE
            "changePercent" -> quote.changePercent
            else -> quote.price * (symbol.sharesMillions ?: 0.0) / 100
        }
    }

    /**
     * One criterion value: "gt4" (above 4), "lt15" (below 15), "up"/"down" (today's move) or,
     * for "sector", a sector id.
     */
    private fun passes(symbol: BackendMarket.Symbol, criteriaId: String, value: String): Boolean = when {
        criteriaId == "sector" -> symbol.sectorId == value
        value == "up" -> metric(symbol, criteriaId) > 0
        value == "down" -> metric(symbol, criteriaId) < 0
        value.startsWith("gt") -> metric(symbol, criteriaId) >= (value.drop(2).toDoubleOrNull() ?: 0.0)
        value.startsWith("lt") -> metric(symbol, criteriaId) <= (value.drop(2).toDoubleOrNull() ?: 0.0)
        else -> true
    }

    /**
     * The equities that pass every criterion of a list of CriteriaValues ({"id", "values"}).
     */
    private fun screen(criteria: JsonArray?): List<BackendMarket.Symbol> = market.twSymbols.filter { symbol ->
        symbol.type == "EQUITY" && criteria.orEmpty().all { element ->
            val item = element.asJsonObject
            val values = item.getAsJsonArray("values")?.map { it.asString }.orEmpty()
            values.isEmpty() || values.any { passes(symbol, item["id"].asString, it) }
        }
    }

    private fun JsonArray?.orEmpty(): List<JsonElement> = this?.toList() ?: emptyList()

    /** The symbols that a saved screener's criteria select. */
    private fun savedSymbols(screener: Map<String, Any?>) = screen(gson.toJsonTree(screener["criteria"]).takeIf { it.isJsonArray }?.asJsonArray)

    /** A predefined screener's criterion, its value written as the criteria list's options are ("gt4", "lt15"). */
    private fun predefinedCriteria(screener: JsonObject): JsonArray {
        val (prefix, bound) = screener["min"]?.let { "gt" to it } ?: ("lt" to screener["max"])
        val value = prefix + bound.asBigDecimal.stripTrailingZeros().toPlainString()
        return gson.toJsonTree(listOf(mapOf("id" to screener["field"].asString, "values" to listOf(value)))).asJsonArray
    }

    private fun screenerSummary(screener: JsonObject) = mapOf(
        "screenerId" to screener["screenerId"].asString,
        "title" to screener["title"].asString,
        "description" to screener["description"].asString,
        "criteria" to predefinedCriteria(screener),
        "hasSubscribedCriteria" to (screener["field"].asString in subscriberCriteria),
    )

    /** The criteria that only subscribers may screen with (market cap); a screener using one has subscribed criteria. */
    private val subscriberCriteria = setOf("marketCapB")

    private val screenerFields = listOf("name" to "名稱", "price" to "股價", "changePercent" to "漲跌幅", "yield" to "殖利率", "per" to "本益比")

    private fun screenerRows(symbols: List<BackendMarket.Symbol>) = symbols.map {
        val quote = market.quote(it)
        mapOf(
            "quote" to mapOf("symbol" to it.id),
            "rows" to listOf(it.name, plain(quote.price), plain(quote.changePercent) + "%", plain(yieldOf(it)), it.eps?.let { eps -> plain(quote.price / eps) } ?: "-"),
        )
    }

    private fun screenerWithSymbols(screener: Map<String, Any?>, symbols: List<BackendMarket.Symbol>, query: Map<String, String>): Map<String, Any?> {
        val offset = query["offset"]?.toIntOrNull() ?: 0
        val limit = query["limit"]?.toIntOrNull() ?: 20
        val page = symbols.drop(offset).take(limit)
        return screener + mapOf(
            "symbols" to page.map { it.id },
            "fullSymbols" to page.map { mapOf("symbol" to it.id, "symbolName" to it.name) },
            "symbolsCount" to symbols.size,
            "symbolsWithQuote" to screenerRows(page),
            "fieldsGroup" to mapOf("name" to screenerFields.map { it.second }, "id" to screenerFields.map { it.first }),
            "pagination" to pagination(symbols.size, offset + page.size),
        )
    }

    private fun criteriaGroups(): List<Map<String, Any?>> {
        fun criteria(id: String, title: String, options: List<Pair<String, String>>) = mapOf(
            "id" to id, "title" to title, "isSubscribed" to (id in subscriberCriteria), "showField" to true, "types" to listOf("OPTION"),
            "matrix" to listOf(options.mapIndexed { index, (value, name) -> mapOf("id" to value, "name" to name, "isDefault" to (index == 0)) }),
        )
        return listOf(
            mapOf("groupId" to "basic", "name" to "基本條件", "category" to listOf(
                mapOf("id" to "valuation", "name" to "價值", "criteria" to listOf(
                    criteria("yield", "現金殖利率", listOf("gt3" to "3% 以上", "gt4" to "4% 以上", "gt5" to "5% 以上")),
                    criteria("per", "本益比", listOf("lt10" to "10 倍以下", "lt15" to "15 倍以下", "lt20" to "20 倍以下")),
                    criteria("marketCapB", "市值", listOf("gt1000" to "1000 億以上", "gt5000" to "5000 億以上")),
                )),
                mapOf("id" to "technical", "name" to "技術", "criteria" to listOf(
                    criteria("changePercent", "今日漲跌", listOf("up" to "上漲", "down" to "下跌")),
                    criteria("sector", "產業", market.sectors.filter { it["exchange"].asString in listOf("TAI", "TWO") }.map { it["id"].asString to it["name"].asString }),
                )),
            )),
        )
    }

    /**
     * The symbols most viewed, followed or searched today, by the counts of those actions: seeded
     * per symbol, type and day and scaled by the symbol's trading, each ratio the symbol's share
     * of the counts listed. The list takes its category (ETF, else the market's stocks, TAI_TWO)
     * from the request; the brief gives every type of the category that isEtf names.
     */
    private fun communityTrends(query: Map<String, String>): Map<String, Any?> {
        val category = query["category"] ?: if (query["isEtf"] == "true") "ETF" else "TAI_TWO"
        val types = query["type"]?.let { listOf(it) } ?: listOf("pageView", "pageViewWow", "hotFollow", "hotSearch")
        return mapOf(
            "updatedTs" to Instant.now().epochSecond,
            "communityTrends" to types.map { type ->
                fun count(symbol: BackendMarket.Symbol) =
                    (java.util.Random((symbol.id + type).hashCode() * 41L + market.lastTradingDay().toEpochDay()).nextDouble() *
                        kotlin.math.sqrt(market.quote(symbol).volume.toDouble())).toLong() + 1
                val counted = market.twSymbols.filter { it.type == (if (category == "ETF") "ETF" else "EQUITY") }
                    .associateWith(::count).entries.sortedByDescending { it.value }.take(10)
                val total = counted.sumOf { it.value }.toDouble()
                mapOf(
                    "type" to type,
                    "category" to category,
                    "rankings" to counted.mapIndexed { index, (symbol, views) ->
                        val quote = market.quote(symbol)
                        mapOf(
                            "rank" to index + 1,
                            "rankChange" to ((symbol.id + type).hashCode() % 3).toString(),
                            "ratio" to plain(views / total * 100),
                            "symbol" to mapOf(
                                "id" to symbol.id,
                                "name" to symbol.name,
                                "symbolData" to mapOf(
                                    "per" to symbol.eps?.let { plain(quote.price / it) },
                                    "pbr" to symbol.eps?.let { plain(quote.price / (it * 6)) },
                                ),
                                "quote" to mapOf(
                                    "price" to plain(quote.price), "change" to plain(quote.change),
                                    "changePercent" to plain(quote.changePercent),
                                    "limitDown" to quote.limitDown, "limitUp" to quote.limitUp,
                                ),
                            ),
                        )
                    },
                )
            },
        )
    }

    /**
     * The bull and bear signals from the symbol's own figures: prices and candles of the past year,
     * the institutional investors' and main brokers' net trades of the last three trading days (the
     * newest day's for over 500 lots) and the three newest months' revenue growth.
     */
    private fun bullBear(symbol: BackendMarket.Symbol): Map<String, Any?> {
        val last = market.lastTradingDay()
        val bars = market.dailyBars(symbol, last.minusYears(1), last)
        val closes = bars.map { it.close }
        val ma20 = closes.takeLast(20).average()
        val lastThree = bars.takeLast(3)
        val trades = trades(symbol, mapOf("limit" to "3"))
        val total = trades.map { institutionalNet(it, "foreign", "investmentTrust", "dealer") }
        val foreign = trades.map { institutionalNet(it, "foreign") }
        val trust = trades.map { institutionalNet(it, "investmentTrust") }
        val brokers = brokerTrades(symbol, 3).map { it["totalOverbuyVolK"] as Double - it["totalOversellVolK"] as Double }
        val revenueYoY = revenues(symbol, "month", 3).map { (it["revenueYoY"] as String).toDouble() }
        return mapOf(
            "bull" to mapOf(
                "highestPriceIn240Days" to (closes.last() >= closes.takeLast(240).max()),
                "tradesBuy3D" to total.all { it > 0 },
                "foreignBuy500" to (foreign.first() > 500), "foreignBuy3D" to foreign.all { it > 0 },
                "investmentTrustBuy500" to (trust.first() > 500), "investmentTrustBuy3D" to trust.all { it > 0 },
                "brokerTradesBuy3D" to brokers.all { it > 0 },
                "redCandlestick3D" to lastThree.all { it.close > it.open },
                "price20MaUp" to (closes.last() > ma20),
                "revenueYoY1MExceed10Percent" to (revenueYoY.first() > 10), "revenueYoYGrowth3Month" to revenueYoY.all { it > 0 },
            ),
            "bear" to mapOf(
                "lowestPriceIn240Days" to (closes.last() <= closes.takeLast(240).min()),
                "tradesSell3D" to total.all { it < 0 },
                "foreignSell500" to (foreign.first() < -500), "foreignSell3D" to foreign.all { it < 0 },
                "investmentTrustSell500" to (trust.first() < -500), "investmentTrustSell3D" to trust.all { it < 0 },
                "brokerTradesSell3D" to brokers.all { it < 0 },
                "blackCandlestick3D" to lastThree.all { it.close < it.open },
                "price20MaDown" to (closes.last() < ma20),
            ),
        )
    }

    private fun sectorMarketPk(symbol: BackendMarket.Symbol): Map<String, Any?> {
        val own = periodReturn(symbol, 1)
        val sector = market.twSymbols.filter { it.sectorId == symbol.sectorId && it.type == "EQUITY" }.map { periodReturn(it, 1) }
        val index = market.find("^TWII")?.let { periodReturn(it, 1) } ?: 0.0
        return mapOf(
            "sectorName" to (market.sectorName(symbol.sectorId) ?: ""),
            "surpassSector" to (own > sector.average()),
            "surpassMarket" to (own > index),
        )
    }

    private fun etfRow(etf: JsonObject): Map<String, Any?>? {
        val symbol = market.find(etf["symbol"].asString) ?: return null
        val quote = market.quote(symbol)
        return mapOf(
            "symbol" to symbol.id, "name" to symbol.name, "refreshedTs" to isoTime(quote.time),
            "category" to etf["category"].asString, "invArea" to etf["invArea"].asString,
            "divCashFreq" to etf["divCashFreq"].asString, "issuer" to etf["issuer"].asString,
            "netWorthReturn3M" to periodReturn(symbol, 3), "netWorthReturn6M" to periodReturn(symbol, 6),
            "netWorthReturn1Y" to periodReturn(symbol, 12), "ytmCash12M" to yieldOf(symbol),
            "managementFeeMin" to etf["managementFee"].asDouble,
            "totalAssetsM" to quote.price * (symbol.sharesMillions ?: 0.0),
            "yearsActive" to (market.lastTradingDay().year - LocalDate.parse(etf["listingDate"].asString).year),
            "listingDate" to etf["listingDate"].asString,
            "quote" to mapOf(
                "price" to plain(quote.price), "change" to plain(quote.change),
                "changePercent" to plain(quote.changePercent), "openPrice" to plain(quote.open),
            ),
        )
    }

    private fun etfFilter(query: Map<String, String>): Map<String, Any?> {
        val filters = listOf("category", "invArea", "divCashFreq", "issuer", "theme")
        var etfs = market.etfs.filter { etf -> filters.all { key -> query[key]?.split(',')?.contains(etf[key].asString) ?: true } }
        if (query["newlyLaunched"] == "true") etfs = etfs.sortedByDescending { it["listingDate"].asString }
        val offset = query["offset"]?.toIntOrNull() ?: 0
        val limit = query["limit"]?.toIntOrNull() ?: 20
        val page = etfs.drop(offset).take(limit)
        return mapOf("etf" to page.mapNotNull { etfRow(it) }, "pagination" to pagination(etfs.size, offset + page.size))
    }

    /** The filter's criteria by the keys the ETFs hold them under, each with the name the filter shows. */
    private val etfCriteria = mapOf("category" to "類型", "invArea" to "投資區域", "divCashFreq" to "配息頻率", "issuer" to "發行商", "theme" to "主題")

    private fun etfDefinition() = etfCriteria.keys.associateWith { key ->
        mapOf("name" to etfCriteria[key], "options" to market.etfs.map { it[key].asString }.distinct().map { mapOf("name" to it, "value" to it) })
    }

    private fun relatedEtfs(symbol: BackendMarket.Symbol) = mapOf(
        "symbol" to symbol.id,
        "name" to symbol.name,
        "etfs" to market.etfs.filter { etf -> etf.getAsJsonArray("holdings").any { it.asString == symbol.id } }.mapNotNull { etf ->
            val etfSymbol = market.find(etf["symbol"].asString) ?: return@mapNotNull null
            mapOf(
                "symbol" to etfSymbol.id, "name" to etfSymbol.name,
                "investRate" to plain(holdingWeights(etf).getValue(symbol)),
                "totalAssetsM" to plain(market.quote(etfSymbol).price * (etfSymbol.sharesMillions ?: 0.0)),
            )
        },
    )

    /**
     * Calendar events of each symbol within the "start-end" range of two instants when one is
     * given, else this year, of the eventType asked (all types when none): an ex-dividend day a
     * year for a symbol that pays one; for a stock, a shareholders' meeting in May or June and an
     * earnings call in the second month of each quarter, on weekdays seeded by its id. Dates are
     * instants, the start of the day in Taipei (a meeting's and a call's, their hour).
     */
    private fun calendars(symbol: BackendMarket.Symbol?, query: Map<String, String>): List<Map<String, Any?>> {
        val symbols = symbol?.let { listOf(it) } ?: market.twSymbols
        val bounds = query["date"]?.let { Regex("(.+Z)-(.+Z)").matchEntire(it) }?.groupValues
            ?.map { runCatching { Instant.parse(it).atZone(market.zone).toLocalDate() }.getOrNull() }
        val thisYear = market.lastTradingDay().year
        val first = bounds?.getOrNull(1) ?: LocalDate.of(thisYear, 1, 1)
        val last = bounds?.getOrNull(2) ?: LocalDate.of(thisYear, 12, 31)
        fun at(day: LocalDate, hour: Int) = isoTime(day.atTime(hour, 0).atZone(market.zone).toEpochSecond())
        fun weekday(day: LocalDate): LocalDate = if (market.isTradingDay(day)) day else weekday(day.plusDays(1))
        val events = symbols.flatMap { own ->
            val seed = abs(own.id.hashCode())
            fun event(day: LocalDate, type: String, name: String, detail: Map<String, Any?>) =
                day to mapOf("symbol" to own.id, "symbolName" to own.name, "date" to dayInstant(day), "eventType" to type, "eventTypeName" to name, "detail" to detail)
            (first.year..last.year).flatMap { year ->
                val dividends = listOf(exDividendDay(own, year)).filter { (own.dividend ?: 0.0) > 0 }.map { day ->
                    event(day, "dividend", "除息", mapOf("exDate" to dayInstant(day), "payDate" to dayInstant(day.plusDays(30)), "cash" to own.dividend, "stock" to 0.0))
                }
                val stock = own.type == "EQUITY"
                val meetings = listOf(weekday(LocalDate.of(year, 5 + seed % 2, 1 + seed / 2 % 28))).filter { stock }.map { day ->
                    event(day, "shareHoldersMeeting", "股東會", mapOf(
                        "date" to at(day, 9), "place" to "${own.name}總部", "lastTransferDate" to dayInstant(day.minusDays(60)),
                        "cash" to own.dividend, "stock" to 0.0, "electDirector" to 0, "electSupervisor" to 0,
                    ))
                }
                val calls = (0 until 4).filter { stock }.map { quarter -> weekday(LocalDate.of(year, 2 + 3 * quarter, 1 + seed / 3 % 25)) }.map { day ->
                    event(day, "earningsCall", "法說會", mapOf(
                        "date" to at(day, 14), "corpReviewName" to "法人說明會", "place" to "${own.name}總部",
                        "information" to "${day.year - if (day.monthValue < 3) 1 else 0} 年第 ${(day.monthValue + 9) / 3 % 4 + 1} 季營運成果",
                    ))
                }
                dividends + meetings + calls
            }
        }.filter { (day, event) -> day in first..last && query["eventType"].let { it == null || it == event["eventType"] } }.map { it.second }
        return if (query["sortBy"] == "-date") events.sortedByDescending { it["date"] as String } else events.sortedBy { it["date"] as String }
    }
    // endregion

    // region news
    /**
     * A news item (or announcement) as the lists and the article read it: an announcement links
     * where its data says, hosted stories to the server's page; the symbols named are the article's
     * tickers (xrayData).
     */
    private fun newsItem(item: JsonObject): Map<String, Any?> {
        val uuid = item["uuid"].asString
        val time = isoTime(Instant.now().epochSecond - item["hoursAgo"].asLong * 3600)
        val url = item["link"]?.asString ?: "${baseUrl}backend/news/$uuid.html"
        return mapOf(
            "id" to uuid, "title" to item["title"].asString, "contentType" to contentType(uuid),
            "canonicalUrl" to mapOf("url" to url), "clickThroughUrl" to mapOf("url" to url), "isHosted" to (item["link"] == null),
            "xrayData" to item.strings("symbols").mapNotNull { market.find(it) }.map {
                mapOf("id" to it.id, "type" to "ticker", "shortName" to it.systexId, "longName" to it.name)
            },
            "provider" to mapOf("displayName" to item["provider"].asString, "id" to item["provider"].asString),
            "author" to mapOf("displayName" to item["provider"].asString),
            "modifiedTime" to time, "pubDate" to time,
            "summary" to item["summary"].asString,
            "body" to mapOf("markup" to "<p>${item["summary"].asString}</p>"),
            "finance" to mapOf("stockTickers" to item.strings("symbols").map { mapOf("symbol" to it) }),
            "slides" to slides(item),
        )
    }

    /** A story's slideshow: one slide for each of the data's captions, its image a placeholder of this server. */
    private fun slides(item: JsonObject): Map<String, Any?> {
        val uuid = item["uuid"].asString
        val slides = item.strings("slides").mapIndexed { index, caption ->
            val image = mapOf("originalUrl" to "${baseUrl}backend/images/slides/$uuid-${index + 1}.png", "originalWidth" to 320, "originalHeight" to 180, "caption" to caption)
            mapOf("id" to "$uuid-${index + 1}", "contentType" to "image", "caption" to caption, "itemImage" to image)
        }
        return mapOf("totalCount" to slides.size, "slideItems" to slides)
    }

    /** A news item that the video API holds is a video; one with slides, a slideshow. */
    private fun contentType(uuid: String) = when {
        market.videos.any { it["uuid"].asString == uuid } -> "VIDEO"
        market.news.any { it["uuid"].asString == uuid && it.has("slides") } -> "SLIDESHOW"
        else -> "STORY"
    }

    /** The items of a list the app asks by id (the data names each id's list); an unknown id has none. */
    private fun newsFor(listId: String?): List<JsonObject> {
        val list = market.newsLists[listId]?.asString ?: return emptyList()
        return (market.news + market.announcements).filter { it.strings("lists").contains(list) }
    }

    private fun newsStream(request: Request): Reply {
        // The first snippetCount items come with their content; the pagination names the rest.
        val count = (request.query["snippetCount"] ?: request.query["count"])?.toIntOrNull() ?: 10
        val related = request.query["id"].orEmpty().startsWith("related-content-stream")
        // A list asked by id answers its items; related stories (also the article's, which names no list) the other news.
        val listId = request.query["listId"] ?: request.query["readmoreListId"]
        val items = if (related || listId == null) {
            market.news.filter { it["uuid"].asString != request.query["uuid"] }
        } else {
            newsFor(listId)
        }
        // The next page names the ids that remain, as the first page's pagination listed them.
        val remaining = request.body?.getAsJsonObject("gqlVariables")?.getAsJsonObject("blendedStream")
            ?.getAsJsonObject("pagination")?.get("uuids")?.takeUnless { it is JsonNull }?.asString?.split(',')
        val pool = remaining?.let { ids -> items.filter { it["uuid"].asString in ids } } ?: items
        val page = pool.take(count)
        val rest = pool.drop(page.size)
        val stream = mapOf(
            "stream" to page.map { mapOf("id" to it["uuid"].asString, "contentType" to contentType(it["uuid"].asString), "type" to "article", "content" to newsItem(it)) },
            "pagination" to mapOf("requestedCount" to count, "remainingCount" to rest.size, "uuids" to rest.joinToString(",") { it["uuid"].asString }),
        )
        val key = if (related) "relatedContentStream" else "blendedStream"
        return ok(mapOf("data" to mapOf(key to stream)))
    }

    private fun newsContents(uuids: String?): Reply {
        val ids = uuids.orEmpty().split(',')
        return ok(mapOf("status" to "OK", "data" to mapOf("contents" to market.news.filter { it["uuid"].asString in ids }.map {
            mapOf("id" to it["uuid"].asString, "type" to "STORY", "content" to newsItem(it))
        })))
    }

    private fun symbolNews(symbols: List<BackendMarket.Symbol>, limit: Int): Map<String, Any?> {
        val ids = symbols.map { it.id }
        val items = market.news.filter { item -> item.strings("symbols").any { it in ids } }
        return mapOf("news" to items.take(limit).map { newsItem(it) }, "more" to items.drop(limit).map { mapOf("id" to it["uuid"].asString) })
    }

    private fun cgStream(request: Request): Reply {
        val variables = request.body?.getAsJsonObject("variables")
        val start = variables?.get("start")?.asInt ?: 0
        val count = variables?.get("count")?.asInt ?: 10
        val items = newsFor(variables?.get("listId")?.asString)
        val page = items.drop(start).take(count)
        val hits = page.map { newsItem(it) }.map { mapOf("hit" to mapOf("licensedCarmotData" to mapOf("carmotData" to it))) }
        return ok(mapOf("data" to mapOf("blendedStream" to mapOf("stream" to listOf(mapOf(
            "carmotHits" to hits,
            "nextPage" to (start + page.size < items.size),
            "remainingCount" to items.size - start - page.size,
            "streamName" to variables?.get("listId")?.asString,
            "pagination" to mapOf("uuids" to items.drop(start + page.size).joinToString(",") { it["uuid"].asString }),
        ))))))
    }

    // region Video API
    /**
     * The video API's media items for comma-separated uuids, in the order asked: a video is a news
     * item of the data set with a duration; any other uuid answers a status that is not "100".
     */
    private fun videoStreams(uuids: String): Reply = ok(mapOf("items" to uuids.split(',').filter { it.isNotEmpty() }.map { uuid ->
        val video = market.videos.firstOrNull { it["uuid"].asString == uuid }
        val item = market.news.firstOrNull { it["uuid"].asString == uuid }
        if (video == null || item == null) {
            mapOf("id" to uuid, "status" to "404")
        } else {
            mapOf(
                "id" to uuid, "status" to "100", "title" to item["title"].asString, "description" to item["summary"].asString,
                "duration" to video["duration"].asInt, "provider" to item["provider"].asString,
                "publishTime" to isoTime(Instant.now().epochSecond - item["hoursAgo"].asLong * 3600),
                "articleUrl" to "${baseUrl}backend/news/$uuid.html", "streamUrl" to "${baseUrl}backend/video/$uuid.wav",
            )
        }
    }))

    /**
     * A video's media: silence of its duration as 8 kHz 8-bit mono WAV, which the player plays.
     */
    private fun videoMedia(uuid: String): Reply {
        val video = market.videos.firstOrNull { it["uuid"].asString == uuid } ?: return notFound("video $uuid")
        val rate = 8000
        val size = video["duration"].asInt * rate
        val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + size).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(rate).putInt(rate).putShort(1).putShort(8)
            .put("data".toByteArray()).putInt(size)
        return Reply(200, "", "audio/wav", header.array() + ByteArray(size) { 0x80.toByte() })
    }
    // endregion

    /**
     * The app config: the data's campaign and banner, each from the start of today (Taipei) for its
     * days; their links and images on this server.
     */
    private fun appConfig(): Reply {
        val start = LocalDate.now(market.zone)
        fun timed(item: JsonObject, startKey: String, endKey: String) = item.entrySet().filter { it.key != "days" }.associate { (key, value) ->
            key to when {
                key == "image_url" -> "${baseUrl}backend/images/${value.asString}"
                key.endsWith("link") -> url(value.asString)
                else -> value.asString
            }
        } + mapOf(startKey to dayInstant(start), endKey to dayInstant(start.plusDays(item["days"].asLong)))
        val entry = mapOf(
            "campaign" to timed(market.appConfig.getAsJsonObject("campaign"), "campaign_start", "campaign_end"),
            "banner" to timed(market.appConfig.getAsJsonObject("banner"), "start_time", "end_time"),
            "publish_time" to dayInstant(start),
        )
        return ok(mapOf("app_config" to mapOf("result" to listOf(entry))))
    }

    /** A link of the data: a path on this server, or a link of its own scheme as it is. */
    private fun url(link: String) = if (link.contains("://")) link else baseUrl + link

    /** The CMS module with its images' paths made URLs of this server's placeholder images. */
    private fun withImageUrls(module: JsonObject): JsonObject {
        module.entrySet().forEach { (key, value) ->
            when {
                value.isJsonObject -> withImageUrls(value.asJsonObject)
                key.contains("_image") && value.asString.isNotEmpty() -> module.addProperty(key, "${baseUrl}backend/images/${value.asString}")
            }
        }
        return module
    }

    /** A plain placeholder image for a path: a solid PNG in a colour that the path picks. */
    private fun placeholderImage(path: String): Reply {
        val image = java.awt.image.BufferedImage(320, 180, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val colors = intArrayOf(0x3F51B5, 0x009688, 0xE91E63, 0xFF9800, 0x607D8B, 0x8BC34A)
        val graphics = image.createGraphics()
        graphics.color = java.awt.Color(colors[abs(path.hashCode()) % colors.size])
        graphics.fillRect(0, 0, image.width, image.height)
        graphics.dispose()
        val bytes = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
        return Reply(200, "", "image/png", bytes)
    }

    private fun newsPage(uuid: String): Reply {
        val item = market.news.firstOrNull { it["uuid"].asString == uuid } ?: return notFound("news $uuid")
        return Reply(200, "<html><body><h1>${item["title"].asString}</h1><p>${item["summary"].asString}</p></body></html>", "text/html; charset=utf-8")
    }
    // endregion

    // region ETF (YQL)
    /**
     * The weights (percent) of an ETF's holdings: the stocks' share of its assets, what its cash leaves,
     * shared by their market values, as a market-value index weights them.
     */
    private fun holdingWeights(etf: JsonObject): Map<BackendMarket.Symbol, Double> {
        val values = etf.getAsJsonArray("holdings").mapNotNull { market.find(it.asString) }
            .associateWith { market.quote(it).price * (it.sharesMillions ?: 0.0) }
        return values.mapValues { (_, value) -> value / values.values.sum() * (100 - cashShare(etf)) }
    }

    /** The cash (percent of its assets) an ETF keeps for its next distribution: its yearly cash yield over its distributions a year. */
    private fun cashShare(etf: JsonObject) = (market.find(etf["symbol"].asString)?.let(::yieldOf) ?: 0.0) /
        when (etf["divCashFreq"].asString) { "月配" -> 12; "季配" -> 4; "半年配" -> 2; else -> 1 }

    /** The return in percent from the close of the trading day a number of trading days back. */
    private fun dayReturn(symbol: BackendMarket.Symbol, days: Int): Double {
        val start = market.dailyClose(symbol, generateSequence(market.lastTradingDay()) { market.previousTradingDay(it) }.elementAt(days))
        return (market.quote(symbol).price / start - 1) * 100
    }

    /** A seeded premium (positive) or discount of the day's price over the ETF's net asset value, in percent. */
    private fun premium(symbol: BackendMarket.Symbol) =
        java.util.Random(symbol.id.hashCode() * 37L + market.lastTradingDay().toEpochDay()).nextGaussian() * 0.5

    private fun etfData(symbol: BackendMarket.Symbol, etf: JsonObject): Map<String, Any?> {
        val day = market.lastTradingDay().toString()
        val holdings = holdingWeights(etf).entries.sortedByDescending { it.value }
        fun name(text: String) = mapOf("local" to text, "global" to text)
        return mapOf(
            "basic_info" to mapOf(
                "fund_display_name" to name(symbol.name), "currency" to name("TWD"), "invest_region" to name(etf["invArea"].asString),
                "exchange_name" to name("臺灣證券交易所"), "total_assets" to plain(market.quote(symbol).price * (symbol.sharesMillions ?: 0.0)),
                "total_assets_date" to day, "managementfee" to plain(etf["managementFee"].asDouble),
                "provider_company_name" to name(etf["issuer"].asString), "inception_date" to etf["listingDate"].asString,
            ),
            "performance" to mapOf(
                "return_date" to day,
                "nav_return" to mapOf(
                    "nav_1m" to plain(periodReturn(symbol, 1)), "nav_3m" to plain(periodReturn(symbol, 3)),
                    "nav_6m" to plain(periodReturn(symbol, 6)), "nav_1y" to plain(periodReturn(symbol, 12)),
                ),
            ),
            "portfolio" to mapOf(
                "asset_allocation" to mapOf("date" to day, "stock" to plain(holdings.sumOf { it.value }), "cash" to plain(100 - holdings.sumOf { it.value })),
                "invest_industry_weights" to mapOf("date" to day, "detail" to holdings.groupBy { it.key.sectorId }.map { (sectorId, inSector) ->
                    mapOf("date" to day, "id" to sectorId, "name" to market.sectorName(sectorId), "weighting" to plain(inSector.sumOf { it.value }))
                }),
                "top10_holdings" to mapOf("date" to day, "holding_detail" to holdings.take(10).map { (it, weight) ->
                    mapOf("name" to it.name, "weighting" to plain(weight), "sector" to market.sectorName(it.sectorId))
                }),
            ),
            "dividend" to mapOf("last" to plain((symbol.dividend ?: 0.0) / 4), "yield" to mapOf("yield_12m" to plain(yieldOf(symbol)), "yield_12m_date" to day)),
        )
    }

    /** The rankings by the ids the app knows (its RankType). */
    private val etfRankings = listOf(
        "volume" to "成交量", "total_assets" to "資產規模", "turnover" to "成交值", "dividend" to "近一年配息",
        "yield" to "殖利率", "premium" to "溢價", "discount" to "折價", "performance_1w" to "近一週報酬",
    )

    /**
     * The ETF lists: rankings and regions, the ETFs of one ranking (sorted by it) or region, and
     * one ETF's data.
     */
    private fun etfYql(request: Request): Reply {
        val parts = request.path.removePrefix("/v1/ETF/tw").trim('/').split('/')
        val start = request.query["start"]?.toIntOrNull() ?: 0
        val count = request.query["count"]?.toIntOrNull() ?: 20
        val symbols = market.etfs.mapNotNull { etf -> market.find(etf["symbol"].asString)?.let { it to etf } }
        return when (parts[0]) {
            "ranking" -> if (parts.size == 1) {
                ok(mapOf("ranking_list" to mapOf("result" to listOf(mapOf("RankList" to etfRankings.map { mapOf("rankID" to it.first, "name" to it.second, "source" to "backend") })))))
            } else {
                val sorted = symbols.sortedByDescending { (symbol, _) ->
                    val quote = market.quote(symbol)
                    when (parts[1]) {
                        "volume" -> quote.volume.toDouble()
                        "turnover" -> quote.price * quote.volume
                        "dividend" -> symbol.dividend ?: 0.0
                        "yield" -> yieldOf(symbol)
                        "premium" -> premium(symbol)
                        "discount" -> -premium(symbol)
                        "performance_1w" -> dayReturn(symbol, 5)
                        else -> quote.price * (symbol.sharesMillions ?: 0.0)
                    }
                }
                val page = sorted.drop(start).take(count)
                ok(mapOf("ranking_list" to mapOf("result" to listOf(mapOf(
                    "count" to page.size, "rank" to parts[1],
                    "ranking" to page.map { (symbol, _) ->
                        val quote = market.quote(symbol)
                        mapOf(
                            "symbol" to symbol.id, "fund_display_name" to mapOf("local" to symbol.name),
                            "volume" to quote.volume.toString(), "total_assets" to plain(quote.price * (symbol.sharesMillions ?: 0.0)),
                            "quote" to mapOf("turnover" to plain(quote.price * quote.volume), "premiumDiscountPercent" to plain(premium(symbol))),
                            "yield" to mapOf("yield_12m" to plain(yieldOf(symbol))),
                            "dividend" to mapOf("last12M" to plain(symbol.dividend ?: 0.0)),
                            "nav_return" to mapOf(
                                "nav_1w" to plain(dayReturn(symbol, 5)), "nav_1m" to plain(periodReturn(symbol, 1)),
                                "nav_3m" to plain(periodReturn(symbol, 3)), "nav_6m" to plain(periodReturn(symbol, 6)),
                            ),
                        )
                    },
                )))))
            }
            "region" -> if (parts.size == 1) {
                ok(mapOf("region_list" to mapOf("result" to listOf(mapOf("RegionList" to market.etfs.map { it["region"].asString to it["invArea"].asString }.distinct().map { (id, name) -> mapOf("name" to name, "region" to id) })))))
            } else {
                val inRegion = symbols.filter { (_, etf) -> etf["region"].asString == parts[1] }
                val page = inRegion.drop(start).take(count)
                ok(mapOf("region_list" to mapOf("result" to listOf(mapOf("SymbolList" to mapOf(
                    "total" to inRegion.size.toString(), "count" to page.size.toString(),
                    "symbols" to page.map { (symbol, _) -> mapOf("symbol" to symbol.id, "name" to mapOf("local" to symbol.name)) },
                ))))))
            }
            else -> symbols.firstOrNull { (symbol, _) -> symbol == market.find(parts[0]) }?.let { (symbol, etf) ->
                ok(mapOf("etf_data" to mapOf("result" to listOf(etfData(symbol, etf)))))
            } ?: notFound("etf ${parts[0]}")
        }
    }
    // endregion

    // region portfolios
    private fun portfolios(request: Request): Reply {
        val parts = request.path.removePrefix("/v1/portfolios").trim('/').split('/').filter { it.isNotEmpty() }
        if (parts == listOf("crumb")) return ok(mapOf("type" to "ok", "detail" to store.crumb))
        val portfolio = parts.getOrNull(0)?.toIntOrNull()?.let { store.portfolio(it) ?: return notFound("portfolio") }
        val holding = parts.getOrNull(2)?.toIntOrNull()?.let { id -> portfolio?.holdings?.firstOrNull { it.id == id } ?: return notFound("holding") }
        val body = request.body
        return when {
            portfolio == null -> when (request.method) {
                "GET" -> ok(mapOf("portfolios" to mapOf("portfolio" to store.portfolios.sortedByDescending { it === store.defaultPortfolio() }.map { portfolioJson(it, "", null) })))
                "POST" -> ok(mapOf("portfolioId" to store.createPortfolio(body?.getAsJsonObject("portfolio")).id))
                else -> {
                    val order = body?.getAsJsonArray("portfoliosIds")?.map { it.asInt }.orEmpty()
                    store.portfolios.sortBy { order.indexOf(it.id).let { index -> if (index < 0) Int.MAX_VALUE else index } }
                    ok(mapOf("portfoliosIds" to store.portfolios.map { it.id }))
                }
            }
            parts.size == 1 -> when (request.method) {
                "GET" -> ok(mapOf("portfolio" to portfolioJson(portfolio, "", null)))
                "PUT" -> {
                    body?.getAsJsonObject("portfolio")?.get("portfolioName")?.asString?.let { portfolio.name = it }
                    if (body?.getAsJsonObject("portfolio")?.get("isDefault")?.asBoolean == true) store.defaultId = portfolio.id
                    ok(mapOf("portfolio" to portfolioJson(portfolio, "", null)))
                }
                else -> {
                    store.portfolios.remove(portfolio)
                    ok(mapOf<String, Any>())
                }
            }
            holding == null -> when (request.method) {
                "POST" -> ok(mapOf("holding" to body?.getAsJsonArray("symbol")?.mapNotNull { market.find(it.asString) }.orEmpty()
                    .map { holdingJson(store.addHolding(portfolio, it), "") }))
                "PUT" -> {
                    val order = body?.getAsJsonArray("holdingIds")?.map { it.asInt }.orEmpty()
                    portfolio.holdings.sortBy { order.indexOf(it.id).let { index -> if (index < 0) Int.MAX_VALUE else index } }
                    ok(mapOf<String, Any>())
                }
                else -> {
                    val ids = body?.getAsJsonArray("holdingIds")?.map { it.asInt }.orEmpty()
                    portfolio.holdings.removeAll { it.id in ids }
                    ok(mapOf<String, Any>())
                }
            }
            parts.size == 3 -> ok(holdingJson(holding, "lots"))
            else -> when (request.method) {
                "POST" -> ok(mapOf("lotIds" to body?.getAsJsonArray("lots")?.map { store.addLot(holding, it.asJsonObject) }.orEmpty()))
                "PUT" -> {
                    body?.getAsJsonArray("lots")?.forEach { store.updateLot(holding, it.asJsonObject) }
                    ok(mapOf<String, Any>())
                }
                else -> {
                    val ids = body?.getAsJsonArray("lotIds")?.map { it.asInt }.orEmpty()
                    holding.lots.removeAll { it.id in ids }
                    ok(mapOf<String, Any>())
                }
            }
        }
    }

    private fun holdingJson(holding: Store.Holding, includedFields: String): Map<String, Any?> {
        val symbol = holding.symbol
        val quote = market.quote(symbol)
        val shares = holding.lots.sumOf { it.shares }
        val cost = holding.lots.sumOf { it.shares * it.costBasis }
        val value = shares * quote.price
        val gain = value - cost
        return mapOf(
            "holdingId" to holding.id, "holdingType" to "STOCK", "symbol" to symbol.id, "symbolName" to symbol.name,
            "baseCurrency" to symbol.currency, "lotCount" to holding.lots.size, "shares" to shares,
            "avgCost" to if (shares > 0) plain(cost / shares) else null,
            "marketValue" to plain(value),
            "unrealizedGain" to plain(gain),
            "unrealizedGainPercent" to if (cost > 0) plain(gain / cost * 100) else null,
            "realizedGain" to plain(0.0),
            "price" to sortValue(quote.price, fmt(quote.price)),
            "change" to sortValue(quote.change),
            "changePercent" to sortValue(quote.changePercent, plain(quote.changePercent) + "%"),
            "limitUp" to quote.limitUp, "limitDown" to quote.limitDown,
            "lots" to holding.lots.map {
                mapOf(
                    "lotId" to it.id, "tradeDate" to it.tradeDate, "costBasis" to it.costBasis, "shares" to it.shares,
                    "marketValue" to plain(it.shares * quote.price),
                    "gain" to plain(it.shares * (quote.price - it.costBasis)),
                    "gainPercent" to if (it.costBasis > 0) plain((quote.price - it.costBasis) / it.costBasis * 100) else null,
                )
            },
            "chart" to if (includedFields.contains("chart")) listOf(chart(symbol, "1d", null)) else null,
        )
    }

    private fun portfolioJson(portfolio: Store.Portfolio, includedFields: String, limit: Int?): Map<String, Any?> {
        val holdings = portfolio.holdings.take(limit ?: Int.MAX_VALUE).map { holdingJson(it, includedFields) }
        val value = portfolio.holdings.sumOf { holding -> holding.lots.sumOf { it.shares } * market.quote(holding.symbol).price }
        val cost = portfolio.holdings.sumOf { holding -> holding.lots.sumOf { it.shares * it.costBasis } }
        return mapOf(
            "portfolioId" to portfolio.id, "portfolioName" to portfolio.name, "portfolioType" to portfolio.type,
            "isDefault" to (portfolio === store.defaultPortfolio()), "cashCurrency" to if (portfolio.type == "GLOBAL") "USD" else "TWD",
            "updateDate" to LocalDate.now(market.zone).toString(), "holding" to holdings,
            "marketValue" to plain(value), "unrealizedGain" to plain(value - cost), "gain" to plain(value - cost),
            "unrealizedGainPercent" to if (cost > 0) plain((value - cost) / cost * 100) else null,
        )
    }
    // endregion

    /**
     * What the app has written, kept in memory.
     */
    private class Store(private val market: BackendMarket, val user: String) {
        class Lot(val id: Int, var tradeDate: String?, var costBasis: Double, var shares: Double)
        class Holding(val id: Int, val symbol: BackendMarket.Symbol, val lots: MutableList<Lot> = mutableListOf())
        class Portfolio(val id: Int, var name: String, val type: String, val holdings: MutableList<Holding> = mutableListOf())

        private var nextId = 1
        val crumb = "crumb-${Integer.toHexString(System.identityHashCode(this))}"
        val portfolios = mutableListOf<Portfolio>()
        var defaultId: Int? = null
        val views = mutableListOf<MutableMap<String, Any?>>()
        private val quoteAlerts = mutableListOf<JsonObject>()
        val screeners = mutableListOf<MutableMap<String, Any?>>()
        var symbolCalendarPush: JsonObject? = null

        init {
            market.firstPortfolios.forEach { item ->
                val portfolio = Portfolio(nextId++, item["name"].asString, "TW")
                item.getAsJsonArray("symbols").mapNotNull { market.find(it.asString) }.forEach { addHolding(portfolio, it) }
                portfolios += portfolio
            }
            defaultId = portfolios.firstOrNull()?.id
        }

        fun portfolio(id: Int?) = portfolios.firstOrNull { it.id == id }

        /**
         * The portfolio marked default, else the first one (after the default one was deleted).
         */
        fun defaultPortfolio() = portfolio(defaultId) ?: portfolios.firstOrNull()

        fun createPortfolio(body: JsonObject?): Portfolio {
            val portfolio = Portfolio(
                nextId++,
                body?.get("portfolioName")?.asString ?: "自選股${portfolios.size + 1}",
                body?.get("portfolioType")?.asString ?: "TW",
            )
            body?.getAsJsonArray("holding")?.forEach { element ->
                market.find(element.asJsonObject["symbol"]?.asString)?.let { addHolding(portfolio, it) }
            }
            portfolios += portfolio
            if (body?.get("isDefault")?.asBoolean == true) defaultId = portfolio.id
            return portfolio
        }

        fun addHolding(portfolio: Portfolio, symbol: BackendMarket.Symbol): Holding =
            portfolio.holdings.firstOrNull { it.symbol == symbol }
                ?: Holding(nextId++, symbol).also { portfolio.holdings += it }

        fun addLot(holding: Holding, lot: JsonObject): Int {
            val id = nextId++
            holding.lots += Lot(id, lot["tradeDate"]?.asString, lot["costBasis"]?.asDouble ?: 0.0, lot["shares"]?.asDouble ?: 0.0)
            return id
        }

        fun updateLot(holding: Holding, lot: JsonObject) {
            val stored = holding.lots.firstOrNull { it.id == lot["lotId"]?.asInt } ?: return
            lot["tradeDate"]?.let { stored.tradeDate = it.asString }
            lot["costBasis"]?.let { stored.costBasis = it.asDouble }
            lot["shares"]?.let { stored.shares = it.asDouble }
        }

        fun createView(data: JsonObject?): Map<String, Any?> {
            val now = Instant.now().toString()
            val view = mutableMapOf<String, Any?>(
                "viewId" to "view-${nextId++}", "name" to data?.get("name")?.asString,
                "customFields" to data?.get("customFields")?.asString, "order" to views.size,
                "createdTs" to now, "updatedTs" to now,
            )
            views += view
            return view
        }

        fun updateView(viewId: String?, data: JsonObject?): Map<String, Any?>? {
            val view = views.firstOrNull { it["viewId"] == viewId } ?: return null
            data?.get("name")?.let { view["name"] = it.asString }
            data?.get("customFields")?.let { view["customFields"] = it.asString }
            view["updatedTs"] = Instant.now().toString()
            return view
        }

        fun orderViews(ids: List<String>) {
            views.sortBy { ids.indexOf(it["viewId"]).let { index -> if (index < 0) Int.MAX_VALUE else index } }
            views.forEachIndexed { index, view -> view["order"] = index }
        }

        fun quoteAlert() = mapOf("totalCount" to quoteAlerts.size, "symbols" to quoteAlerts)

        fun updateQuoteAlerts(symbols: JsonArray?) {
            symbols?.map { it.asJsonObject }?.forEach { alert ->
                val index = quoteAlerts.indexOfFirst { it["symbol"] == alert["symbol"] }
                if (index < 0) quoteAlerts += alert else quoteAlerts[index] = alert
            }
        }

        fun orderQuoteAlerts(symbols: JsonArray?) {
            val order = symbols?.map { it.asJsonObject["symbol"].asString }.orEmpty()
            quoteAlerts.sortBy { order.indexOf(it["symbol"].asString).let { index -> if (index < 0) Int.MAX_VALUE else index } }
        }

        fun deleteQuoteAlerts(symbols: JsonArray?) {
            val ids = symbols?.map { it.asJsonObject["symbol"]?.asString }.orEmpty()
            quoteAlerts.removeAll { it["symbol"]?.asString in ids }
        }

        private val screenerVisits = mutableMapOf<Any?, Pair<List<BackendMarket.Symbol>, String>>()

        /**
         * A saved screener opened at its first page: the symbols it has matched and stopped matching since its
         * last opening, and when that was; this opening is remembered for the next.
         */
        fun visit(screener: Map<String, Any?>, symbols: List<BackendMarket.Symbol>, query: Map<String, String>): Map<String, Any?> {
            if ((query["offset"]?.toIntOrNull() ?: 0) > 0) return emptyMap()
            val last = screenerVisits.put(screener["screenerId"], symbols to Instant.now().toString()) ?: return emptyMap()
            fun entries(list: List<BackendMarket.Symbol>) = list.map { mapOf("symbol" to it.id, "symbolName" to it.name) }
            return mapOf("addedSymbols" to entries(symbols - last.first.toSet()), "removedSymbols" to entries(last.first - symbols.toSet()), "lastVisitedTs" to last.second)
        }

        fun saveScreener(screenerId: String?, data: JsonObject?): Map<String, Any?> {
            val screener = screeners.firstOrNull { it["screenerId"] == screenerId }
                ?: mutableMapOf<String, Any?>("screenerId" to "saved-${nextId++}").also { screeners += it }
            data?.entrySet()?.forEach { (key, value) -> screener[key] = Gson().fromJson(value, Any::class.java) }
            screener["updatedTs"] = Instant.now().toString()
            return screener
        }

        fun userFeature() = mapOf(
            "level" to "level0",
            "advance" to mapOf(
                "calendar" to false, "pk" to false, "portfolio" to false, "screenerSaved" to false,
                "lessAds" to false, "priceValuation" to false, "analysis" to false, "portfolioView" to false,
            ),
            "limitation" to market.limitation,
            "symbolCalendarPush" to symbolCalendarPush,
            "solutionActivateStatus" to emptyList<Any>(),
        )

        fun vote(symbol: BackendMarket.Symbol, vote: String) {
            voteRecords.getOrPut(symbol.id) { mutableMapOf() }.getOrPut(market.lastTradingDay().toString()) { mutableMapOf() }[user] = vote
        }

        /** This user's own votes of the symbol, a day and its vote each, oldest first. */
        private fun ownVotes(symbol: BackendMarket.Symbol) =
            voteRecords[symbol.id].orEmpty().mapNotNull { (day, votes) -> votes[user]?.let { day to it } }

        /**
         * A vote hits when the close of the trading day after its day moved the way it said;
         * an unchanged close is HIT_FLAT.
         */
        private fun results(symbol: BackendMarket.Symbol) = ownVotes(symbol).map { (day, vote) ->
            val date = LocalDate.parse(day)
            var next = date.plusDays(1)
            while (!market.isTradingDay(next)) next = next.plusDays(1)
            val move = market.dailyClose(symbol, next).compareTo(market.dailyClose(symbol, date))
            val result = when {
                next > market.lastTradingDay() -> null
                move == 0 -> "HIT_FLAT"
                (move > 0) == (vote == "UP") -> "HIT"
                else -> "MISS"
            }
            Triple(day, vote, result)
        }

        fun accuracy(symbol: BackendMarket.Symbol): Map<String, Any?> {
            val settled = results(symbol).mapNotNull { it.third }
            val hits = settled.count { it != "MISS" }
            return mapOf("accuracy" to if (settled.isEmpty()) null else "${hits * 100 / settled.size}", "hitCount" to hits)
        }

        fun votes(symbol: BackendMarket.Symbol) = results(symbol).map { (day, vote, result) ->
            mapOf("symbol" to symbol.id, "date" to instant(day), "vote" to vote, "voteResult" to result)
        }

        /** A trading day as the app reads a prediction's date: the instant the day starts in the market's zone. */
        private fun instant(day: String) = LocalDate.parse(day).atStartOfDay(market.zone).toInstant().toString()

        /**
         * Today's prediction counts every user's votes cast for the symbol today; the stats count them all;
         * the vote, history and results are this user's.
         */
        fun prediction(symbol: BackendMarket.Symbol): Map<String, Any?> {
            val today = market.lastTradingDay()
            val all = voteRecords[symbol.id].orEmpty()
            fun counts(votes: Collection<String>): Map<String, Any?> {
                val up = votes.count { it == "UP" }
                val total = votes.size
                return mapOf(
                    "upVote" to up, "downVote" to total - up, "totalVote" to total,
                    "upPercent" to if (total == 0) "0" else "${up * 100 / total}",
                    "downPercent" to if (total == 0) "0" else "${(total - up) * 100 / total}",
                )
            }
            val todayVotes = all[today.toString()].orEmpty()
            val current = counts(todayVotes.values) + mapOf(
                "date" to instant(today.toString()),
                "startTime" to today.atTime(9, 0).atZone(market.zone).toInstant().toString(),
                "endTime" to today.atTime(13, 30).atZone(market.zone).toInstant().toString(),
                "vote" to todayVotes[user],
            )
            return mapOf(
                "hasVoted" to (user in todayVotes),
                "isSuspend" to false,
                "accuracy" to accuracy(symbol),
                "currentPrediction" to current,
                "stats" to counts(all.values.flatMap { it.values }) + mapOf("startDate" to all.keys.firstOrNull()?.let { instant(it) }, "endDate" to all.keys.lastOrNull()?.let { instant(it) }),
                // Newest day first: the day's counts, the user's vote and its result, and the day's close.
                "predictions" to results(symbol).reversed().map { (day, vote, result) ->
                    val date = LocalDate.parse(day)
                    val close = market.dailyClose(symbol, date)
                    val change = (close / market.dailyClose(symbol, market.previousTradingDay(date)) - 1) * 100
                    counts(all[day].orEmpty().values) + mapOf(
                        "date" to instant(day), "vote" to vote, "voteResult" to result,
                        "quoteStats" to mapOf("closePrice" to sortValue(close), "changePercent" to sortValue(change, plain(change) + "%")),
                    )
                },
            )
        }
    }
}
