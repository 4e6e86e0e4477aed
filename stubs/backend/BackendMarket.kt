/*
 * Back-end stand-in (part of BackendServer): the market data set. Symbols, sectors, the categories
 * of the sectors page's label tabs, international quotes, ETFs, news and the first portfolio come
 * from backend-data.json beside this file; prices are computed from them: a symbol's price in the
 * data is its previous close (the quote stand-in takes the same one), its latest close is the price
 * the quote stand-in gives while it runs (and the day's volume the volume it has traded), and
 * the closes before walk back from the data's price, a random walk seeded by its id and the day.
 * Each trading day has 270 one-minute bars (09:01-13:30, Asia/Taipei) that end at that day's close.
 * So another symbol, day or range gives other numbers, and the figures agree with the live quote.
 */
package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.io.InputStreamReader
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Random
import java.util.SplittableRandom
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong

internal class BackendMarket(data: JsonObject) {

    class Symbol(
        val id: String,
        val systexId: String,
        val name: String,
        val exchange: String,
        val sectorId: String,
        val type: String,
        val basePrice: Double,
        val volatility: Double,
        val eps: Double?,
        val dividend: Double?,
        val sharesMillions: Double?,
        val currency: String = "TWD",
        val isIntl: Boolean = false,
    )

    class Bar(val time: Long, val open: Double, val high: Double, val low: Double, val close: Double, val volume: Long)

    class Quote(
        val symbol: Symbol,
        val price: Double,
        val previousClose: Double,
        val open: Double,
        val high: Double,
        val low: Double,
        val volume: Long,
        val time: Long,
    ) {
        val change: Double get() = price - previousClose
        val changePercent: Double get() = if (previousClose == 0.0) 0.0 else change / previousClose * 100
        val limitUpPrice: Double get() = previousClose * 1.1
        val limitDownPrice: Double get() = previousClose * 0.9
        val limitUp: Boolean get() = !symbol.isIntl && symbol.type != "INDEX" && price >= limitUpPrice * 0.999
        val limitDown: Boolean get() = !symbol.isIntl && symbol.type != "INDEX" && price <= limitDownPrice * 1.001
    }

    val zone: ZoneId = ZoneId.of("Asia/Taipei")
    val sectors: List<JsonObject> = data.getAsJsonArray("sectors").map { it.asJsonObject }
    /** The categories of the sectors page's label tabs, each with the label it is listed under and its symbols. */
    val categories: List<JsonObject> = data.getAsJsonArray("categories").map { it.asJsonObject }
    val etfs: List<JsonObject> = data.getAsJsonArray("etfs").map { it.asJsonObject }
    val news: List<JsonObject> = data.getAsJsonArray("news").map { it.asJsonObject }
    val videos: List<JsonObject> = data.getAsJsonArray("videos").map { it.asJsonObject }
    /** The news lists by the id the app asks them by: each names the list its items carry. */
    val newsLists: JsonObject = data.getAsJsonObject("newsLists")
    val announcements: List<JsonObject> = data.getAsJsonArray("announcements").map { it.asJsonObject }
    val firstPortfolios: List<JsonObject> = data.getAsJsonArray("portfolios").map { it.asJsonObject }
    val screeners: List<JsonObject> = data.getAsJsonArray("screeners").map { it.asJsonObject }
    /** CMS modules by module id, each answered as the CMS gives it. */
    val cms: JsonObject = data.getAsJsonObject("cms")
    val limitation: JsonObject = data.getAsJsonObject("limitation")
    /** The app config's campaign and banner: each runs for its "days" from the day it is asked. */
    val appConfig: JsonObject = data.getAsJsonObject("appConfig")

    val twSymbols: List<Symbol> = data.getAsJsonArray("symbols").map { element ->
        val item = element.asJsonObject
        Symbol(
            id = item["id"].asString,
            systexId = item["systexId"].asString,
            name = item["name"].asString,
            exchange = item["exchange"].asString,
            sectorId = item["sectorId"].asString,
            type = item["type"].asString,
            basePrice = item["price"].asDouble,
            volatility = item["volatility"].asDouble,
            eps = item["eps"]?.asDouble,
            dividend = item["dividend"]?.asDouble,
            sharesMillions = item["sharesM"]?.asDouble,
        )
    }

    val intlSymbols: List<Symbol> = data.getAsJsonArray("intl").map { element ->
        val item = element.asJsonObject
        Symbol(
            id = item["symbol"].asString,
            systexId = item["symbol"].asString,
            name = item["name"].asString,
            exchange = item["exchange"].asString,
            sectorId = "",
            type = item["quoteType"].asString,
            basePrice = item["price"].asDouble,
            volatility = item["volatility"].asDouble,
            eps = null,
            dividend = null,
            sharesMillions = null,
            currency = item["currency"].asString,
            isIntl = true,
        )
    }

    private val allSymbols = twSymbols + intlSymbols

    /**
     * Finds a symbol by its full id ("2330.TW"), its quote-service id ("2330") or its id without the suffix.
     */
    fun find(key: String?): Symbol? {
        val wanted = key?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        return allSymbols.firstOrNull {
            it.id.equals(wanted, true) || it.systexId.equals(wanted, true) ||
                it.id.substringBefore('.').equals(wanted, true)
        }
    }

    fun findAll(keys: String?): List<Symbol> =
        keys.orEmpty().split(',').mapNotNull { find(it) }

    fun sectorName(sectorId: String): String? =
        sectors.firstOrNull { it["id"].asString == sectorId }?.get("name")?.asString

    // region prices
    /** Closes before the latest, newest first, by symbol and the previous trading day they walk back from. */
    private val closes = HashMap<Pair<String, LocalDate>, MutableList<Double>>()

    fun now(): ZonedDateTime = ZonedDateTime.now(zone)

    fun isTradingDay(date: LocalDate) = date.dayOfWeek != DayOfWeek.SATURDAY && date.dayOfWeek != DayOfWeek.SUNDAY

    fun previousTradingDay(date: LocalDate): LocalDate {
        var day = date.minusDays(1)
        while (!isTradingDay(day)) day = day.minusDays(1)
        return day
    }

    /**
     * The day whose bars the quote shows: today from 09:00 on a weekday, else the trading day before.
     */
    fun lastTradingDay(): LocalDate {
        val now = now()
        val today = now.toLocalDate()
        return if (isTradingDay(today) && now.hour >= 9) today else previousTradingDay(today)
    }

    /**
     * Weekdays from a Monday up to date, date excluded.
     */
    private fun tradingDayIndex(date: LocalDate): Int {
        val days = date.toEpochDay() - LocalDate.of(2015, 1, 5).toEpochDay()
        return (Math.floorDiv(days, 7L) * 5 + min(Math.floorMod(days, 7L), 5L)).toInt()
    }

    /**
     * A seeded daily move of the symbol, the one that ends at the trading day of that index. The seed
     * is mixed first: seeds one apart give nearly the same first draw, a trend that the walk back
     * would follow away from the price.
     */
    private fun step(symbol: Symbol, dayIndex: Int) =
        Random(SplittableRandom(symbol.id.hashCode() * 1_000_003L + dayIndex).nextLong()).nextGaussian() * symbol.volatility

    /**
     * The close of a day (a weekend day has the Friday's): the latest close is the price that the
     * quote stand-in gives for the symbol while it runs, else one seeded move from the previous
     * close; the previous close is the data's price, and the closes before it walk back from there.
     */
    @Synchronized
    fun dailyClose(symbol: Symbol, date: LocalDate): Double {
        val last = lastTradingDay()
        if (date >= last) {
            return quoteserver.QuoteServer.lastPrice(symbol.systexId)
                ?: round(symbol.basePrice * exp(max(-0.095, min(0.095, step(symbol, tradingDayIndex(last))))))
        }
        var day = date
        while (!isTradingDay(day)) day = day.minusDays(1)
        val anchor = previousTradingDay(last)
        val back = tradingDayIndex(anchor) - tradingDayIndex(day)
        val list = closes.getOrPut(symbol.id to anchor) { mutableListOf(symbol.basePrice) }
        while (list.size <= back) {
            // Prices drift back toward the listed price, so the series stays near it over years.
            val pull = 0.02 * kotlin.math.ln(symbol.basePrice / list.last())
            val move = step(symbol, tradingDayIndex(anchor) - list.size + 1)
            list += round(list.last() / exp(max(-0.095, min(0.095, move - pull))))
        }
        return list[back]
    }

    fun round(value: Double): Double = when {
        value >= 1000 -> (value * 10).roundToLong() / 10.0
        else -> (value * 100).roundToLong() / 100.0
    }

    fun openTime(date: LocalDate): Long = date.atTime(9, 0).atZone(zone).toEpochSecond()

    /**
     * The first count of a trading day's 270 one-minute bars, from an open near the previous close
     * to the close at the last of them (the latest price while the day trades).
     */
    fun minuteBars(symbol: Symbol, date: LocalDate, count: Int = 270): List<Bar> {
        val previous = dailyClose(symbol, previousTradingDay(date))
        val close = dailyClose(symbol, date)
        val random = Random(symbol.id.hashCode() * 31L + date.toEpochDay())
        val open = round(previous * (1 + random.nextGaussian() * symbol.volatility / 4))
        val path = DoubleArray(count + 1)
        for (i in 1..count) path[i] = path[i - 1] + random.nextGaussian()
        val start = openTime(date)
        val baseVolume = ((symbol.sharesMillions ?: 1000.0) * 4).toLong() + 1
        var last = open
        return (1..count).map { i ->
            val fraction = i.toDouble() / count
            val bridge = path[i] - fraction * path[count]
            val price = round(open + (close - open) * fraction + bridge * previous * symbol.volatility / 12)
            val bar = Bar(
                time = start + i * 60L,
                open = last,
                high = max(last, price),
                low = min(last, price),
                close = if (i == count) close else price,
                volume = (baseVolume * (0.5 + random.nextDouble())).toLong() * 10
            )
            last = bar.close
            bar
        }
    }

    /**
     * The minute bars of the last trading day up to now (all of them once the market has closed).
     */
    fun barsSoFar(symbol: Symbol): List<Bar> {
        val day = lastTradingDay()
        val now = now()
        if (day != now.toLocalDate()) return minuteBars(symbol, day)
        val minutes = ((now.toEpochSecond() - openTime(day)) / 60).toInt()
        return minuteBars(symbol, day, minutes.coerceIn(1, 270))
    }

    fun quote(symbol: Symbol): Quote {
        val bars = barsSoFar(symbol)
        return Quote(
            symbol = symbol,
            price = bars.last().close,
            previousClose = dailyClose(symbol, previousTradingDay(lastTradingDay())),
            open = bars.first().open,
            high = bars.maxOf { it.high },
            low = bars.minOf { it.low },
            // the volume that the quote stand-in has traded (lots of 1,000 shares), as its price is the latest close
            volume = quoteserver.QuoteServer.totalVolume(symbol.systexId)?.let { it * 1000 } ?: bars.sumOf { it.volume },
            time = bars.last().time,
        )
    }

    /**
     * Daily bars for the trading days from first to last: each day's open, high, low and volume
     * are read from its minute bars.
     */
    fun dailyBars(symbol: Symbol, first: LocalDate, last: LocalDate): List<Bar> {
        val bars = mutableListOf<Bar>()
        var day = first
        while (day <= last) {
            if (isTradingDay(day)) {
                val close = dailyClose(symbol, day)
                val previous = dailyClose(symbol, previousTradingDay(day))
                val random = Random(symbol.id.hashCode() * 17L + day.toEpochDay())
                val open = round(previous * (1 + random.nextGaussian() * symbol.volatility / 4))
                val spread = previous * symbol.volatility * random.nextDouble()
                bars += Bar(
                    time = openTime(day),
                    open = open,
                    high = round(max(open, close) + spread / 2),
                    low = round(min(open, close) - spread / 2),
                    close = close,
                    volume = ((symbol.sharesMillions ?: 1000.0) * 1000 * (0.5 + random.nextDouble())).toLong()
                )
            }
            day = day.plusDays(1)
        }
        return bars
    }
    // endregion

    companion object {
        private const val DATA_NAME = "backend-data.json"

        /** The data's Taiwan symbols, whose prices (previous closes) and markets the quote stand-in quotes from. */
        @JvmStatic
        fun listedSymbols(): List<Symbol> = load().twSymbols

        fun load(): BackendMarket {
            val resource = BackendMarket::class.java.getResourceAsStream(DATA_NAME)
            val reader = resource?.let { InputStreamReader(it, Charsets.UTF_8) }
                ?: File("stubs/backend/$DATA_NAME").takeIf { it.exists() }?.reader(Charsets.UTF_8)
                ?: error("$DATA_NAME not found (run from the project root)")
            return reader.use { BackendMarket(JsonParser.parseReader(it).asJsonObject) }
        }
    }
}
