package com.yahoo.mobile.client.android.twstock.quote

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.developer.EnvironmentItemValue
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.IntlSearchResult
import com.yahoo.mobile.client.android.twstock.model.QuoteType
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.util.BuildType
import com.yahoo.mobile.client.android.twstock.util.EnvironmentUtils
import com.yahoo.mobile.client.share.logging.Log

import jalnorel.`object`.sqliteDataBase.FinaceDatabaseInfo
import com.midero.aBkManager.market.MarketStatusObj
import com.midero.aBkManager.symbol.MemoryData
import com.yahoo.mobile.client.android.twstock.model.FormatType
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.Tick
import renvaTra.stockCategory.CategoryItem
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

object SystexUtils {
    val TAG = SystexUtils::class.java.simpleName

    const val TRADE_DATE_FORMAT = "yyyyMMdd"
    const val TIME_FORMAT = "HH:mm:ss"

    /**
     * 台股直接使用 Systex id，國際商品在 Yahoo id 前加上類型前綴。
     *
     */
    fun adjustSearchItemDisplayedId(ysSymbol: YSSymbol): String? {
        // Taiwan symbols return the systexId unchanged, and it may be null.
        if (!ysSymbol.isIntl) return ysSymbol.systexId

        // The prefix is joined with a hyphen: prefix "P" and yahooId "AAPL" give "P-AAPL". An
        // unmatched equity service id or quote type has no prefix, so the bare yahooId is
        // returned.
        return when (ysSymbol.quoteType) {
            QuoteType.Equity -> when (ysSymbol.serviceType.toServiceId()) {
                (-121).toByte() -> string(R.string.symbol_id_prefix_equity_shse)
                (-122).toByte() -> string(R.string.symbol_id_prefix_equity_szse)
                (-124).toByte() -> string(R.string.symbol_id_prefix_equity_hkse)
                (-120).toByte() -> string(R.string.symbol_id_prefix_equity_usse)
                else -> null
            }
            QuoteType.Index -> string(R.string.symbol_id_prefix_index)
            QuoteType.Currency -> string(R.string.symbol_id_prefix_currency)
            QuoteType.Future -> string(R.string.symbol_id_prefix_future)
            else -> null
        }?.let { prefix -> "$prefix-${ysSymbol.yahooId}" } ?: ysSymbol.yahooId
    }

    fun getIntlSearchItemName(symbolId: String): String? {
        // The !! throws if no instance is returned. The database is closed right after the single
        // lookup.
        val finaceInfo = FinaceDatabaseInfo.GetInstance(ContextRegistry.getApplicationContext())!!
        val name = finaceInfo.strGetFinaceName(symbolId)

        finaceInfo.vCloseDatabase()

        return name
    }

    /**
     * Never returns null. An unknown type id or stock exchange is logged and mapped to Undefined.
     * ETFs from any exchange except TAI/TWO, and all futures, map to Usse.
     */
    fun getIntlSearchItemServiceType(item: IntlSearchResult.Result.Item): ServiceType = when (item.typeId) {
        "S" -> when (item.exch) {
            "NYS", "NAS", "PCX", "NIM", "NGM", "NMS",
            "NYQ", "NCM", "ASE" -> ServiceType.Usse
            "HKG" -> ServiceType.Hkse
            "SHH" -> ServiceType.Shse
            "SHZ" -> ServiceType.Szse
            else -> null
        }
        "E" -> when (item.exch) {
            "TAI", "TWO" -> {
                Log.e(TAG, "Intl item should filter out TAI/TAO")
                ServiceType.Undefined
            }
            else -> ServiceType.Usse
        }
        "I" -> ServiceType.Index
        "C" -> ServiceType.ForeignExchange
        "F" -> ServiceType.Usse
        else -> null
    } ?: run {
        Log.e(TAG, "Unknown service Id for item $item")
        ServiceType.Undefined
    }

    /**
     * Any type id not listed, including an empty one, yields QuoteType.Undefined.
     */
    fun getIntlSearchItemTypeByTypeId(typeId: String) = when (typeId) {
        "S" -> QuoteType.Equity   // Stock
        "E" -> QuoteType.Etf      // ETF
        "I" -> QuoteType.Index
        "F" -> QuoteType.Future
        "C" -> QuoteType.Currency // 匯率
        "O" -> QuoteType.Option
        "B" -> QuoteType.CryptoCurrency // 加密貨幣
        else -> QuoteType.Undefined
    }

    // 報價連線站台代碼
    fun getQuoteConnectSiteCode(): Int = if (EnvironmentUtils.buildType == BuildType.Release) {
        // Release builds always use 11 and ignore the environment setting.
        11
    } else {
        // A missing or unrecognised setting falls back to 11, the same code that release builds
        // use.
        val env = StockPreferenceManager.environmentSettings
        when (EnvironmentItemValue.find(env?.systexQuote)) {
            EnvironmentItemValue.Qa -> 12
            EnvironmentItemValue.Fr503tw1 -> 201
            EnvironmentItemValue.Fr501tp2 -> 202
            EnvironmentItemValue.Fr503tp2 -> 203
            EnvironmentItemValue.Fr501tw1 -> 200
            else -> 11
        }
    }
}

/**
 * Flag 2 and any unlisted value map to Even.
 */
fun Int.toChangeEnum(): Quote.Change {
    return when (this) {
        0 -> Quote.Change.Up
        1 -> Quote.Change.Down
        3 -> Quote.Change.UpLimit
        4 -> Quote.Change.DownLimit
        else -> Quote.Change.Even
    }
}

/**
 * Returns null when the receiver, symbolId or the name at item 47 is null, or when building the
 * Quote throws; a thrown error is logged.
 */
fun MemoryData?.toQuote(marketStatusObj: MarketStatusObj? = null, categoryItem: CategoryItem? = null, lastTicks: List<Tick>? = null, formatType: FormatType? = null): Quote? {
    val memoryData = this ?: return null
    val symbolId = memoryData.symbolId ?: return null
    val symbol = YSSymbol.createFromSystex(symbolId, memoryData.serviceId.toServiceType())
    val shortName = memoryData.getStringValue(47) ?: return null
    return runCatching {
        val change = memoryData.getUpDownFlag(0).toChangeEnum()
        val stats = memoryData.getStats()
        val twseIndexStats = memoryData.getTwseIndexStats()
        // If marketStatusObj is null, the string template yields "null" as the date part, parsing
        // fails, and time becomes null.
        var time = getEpochSeconds(memoryData,
            "${marketStatusObj?.m_iTradeDate}${memoryData.getItemValue(32)}",
            "yyyyMMddHH:mm:ss")
        val price = memoryData.getValidDouble(0)
        // When the price equals the close price, the change values are reported as zero
        val flat = stats.closePrice != null && stats.closePrice == price
        val bestFiveDeals = memoryData.getBestFiveDeals()
        val categoryInfo = categoryItem.getCategoryInfo()
        Quote(
            symbol,
            shortName,
            price,
            if (flat) 0.0 else memoryData.getValidDouble(6),
            if (flat) 0.0 else memoryData.getValidDouble(7),
            change,
            stats.closePrice,
            stats.openPrice,
            stats.highPrice,
            stats.lowPrice,
            memoryData.getValidDouble(4),
            memoryData.getValidDouble(5),
            stats.amount,
            memoryData.getValidDouble(43),
            twseIndexStats.tradeConsignStats?.volume,
            memoryData.getValidInt(2),
            memoryData.getValidInt(39),
            memoryData.getValidDouble(40).toStyleEnum(),
            time,
            stats,
            twseIndexStats,
            formatType,
            bestFiveDeals,
            categoryInfo,
            memoryData.getValidDouble(104),
            lastTicks
        )
    }.getOrLog()
}

// Parses the date string in UTC+8 and returns epoch seconds, or null if parsing fails
private fun getEpochSeconds(memoryData: MemoryData, dateString: String, pattern: String): Long? {
    // The pattern has no offset, so the formatter's fixed +8 zone supplies it. A time part of
    // 09:30:00 is read as 01:30:00 UTC.
    return runCatching {
        val formatter = DateTimeFormatter.ofPattern(pattern)
            .withZone(ZoneId.ofOffset("UTC", ZoneOffset.ofHours(8)))
        val zonedTime = ZonedDateTime.parse(dateString, formatter)
        zonedTime.toEpochSecond()
    }.getOrNull()
}

/**
 * Logs the failure under SystexUtils.TAG and returns null, so callers see only a null result.
 */
private fun <R> Result<R>.getOrLog(): R? {
    return onFailure {
        Log.e(SystexUtils.TAG, it)
    }.getOrNull()
}

/**
 * Returns null when the receiver is null or the item is flagged invalid, so absent fields stay
 * null rather than becoming zero.
 */
private fun MemoryData?.getValidDouble(index: Int): Double? {
    return this?.takeIf { it.isValidItem(index) }?.getDoubleValue(index)
}

/**
 * toInt truncates toward zero, so 12.9 becomes 12.
 */
private fun MemoryData?.getValidInt(index: Int): Int? {
    return getValidDouble(index)?.toInt()
}

/**
 * Builds two lists of five levels. Each price item is followed by its volume item: 12/13, 16/17,
 * and so on, stepping by 4. The second list uses 14/15, 18/19, and onward. getStats also reads
 * items 12 to 15.
 */
private fun MemoryData.getBestFiveDeals(): Quote.BestFiveDeals {
    return Quote.BestFiveDeals(
        listOf(
            Quote.BestFiveDeals.Deal(
                getValidDouble(12),
                getValidInt(13)
            ),
            Quote.BestFiveDeals.Deal(
                getValidDouble(16),
                getValidInt(17)
            ),
            Quote.BestFiveDeals.Deal(
                getValidDouble(20),
                getValidInt(21)
            ),
            Quote.BestFiveDeals.Deal(
                getValidDouble(24),
                getValidInt(25)
            ),
            Quote.BestFiveDeals.Deal(
                getValidDouble(28),
                getValidInt(29)
            )
        ),
        listOf(
            Quote.BestFiveDeals.Deal(
                getValidDouble(14),
                getValidInt(15)
            ),
            Quote.BestFiveDeals.Deal(
                getValidDouble(18),
                getValidInt(19)
            ),
            Quote.BestFiveDeals.Deal(
                getValidDouble(22),
                getValidInt(23)
            ),
            Quote.BestFiveDeals.Deal(
                getValidDouble(26),
                getValidInt(27)
            ),
            Quote.BestFiveDeals.Deal(
                getValidDouble(30),
                getValidInt(31)
            )
        )
    )
}

/**
 * takeIf rejects unknown markets first, so the later !! cannot throw.
 */
private fun CategoryItem?.getCategoryInfo(): Quote.CategoryInfo? {
    return this
        ?.takeIf { (m_Market.toMarketType() != null) }
        ?.let { Quote.CategoryInfo(m_IndexID, m_Market.toMarketType()!!, m_IndexName) }
}

private fun Byte.toMarketType(): Quote.MarketType? {
    return when (this.toInt()) {
        1 -> Quote.MarketType.TWSE
        2 -> Quote.MarketType.OTC
        else -> null
    }
}

private fun MemoryData.getStats(): Quote.Stats {
    return Quote.Stats(
        getValidDouble(9),
        getValidDouble(8),
        getValidDouble(10),
        getValidDouble(11),
        getValidDouble(12),
        getValidDouble(14),
        getValidInt(13),
        getValidInt(15),
        getValidInt(37),
        getValidInt(38),
        getValidDouble(33),
        getValidDouble(155),
        getValidDouble(3),
        getValidDouble(106),
        getValidDouble(105),
        getValidInt(51),
        getValidDouble(52),
        getValidDouble(54),
        getValidDouble(55),
        getValidDouble(56),
        getValidDouble(57),
    )
}

private fun MemoryData.getTwseIndexStats(): Quote.MarketIndexStats {
    return Quote.MarketIndexStats(
        getValidInt(156),
        getValidInt(157),
        getValidInt(159),
        getValidInt(160),
        getValidInt(158),
        getValidInt(161),
        Quote.ConsignStats(
            getValidInt(162),
            getValidInt(164),
            getValidDouble(167)
        ),
        Quote.ConsignStats(
            getValidInt(163),
            getValidInt(165),
            getValidDouble(168)
        ),
        Quote.ConsignStats(
            getValidInt(1),
            getValidInt(166),
            getValidDouble(169)
        )
    )
}

/**
 * toInt truncates, so 1.7 counts as Buy. Null and values other than 1 and 2 give Unknown.
 */
private fun Double?.toStyleEnum(): Quote.SellBuyStyle {
    return when (this?.toInt()) {
        1 -> Quote.SellBuyStyle.Buy
        2 -> Quote.SellBuyStyle.Sell
        else -> Quote.SellBuyStyle.Unknown
    }
}

/**
 * Keep this table and toServiceType exact inverses, so a service type survives the round trip
 * through a Byte id.
 */
fun ServiceType.toServiceId(): Byte {
    return when (this) {
        ServiceType.Twse -> -126
        ServiceType.Emerging -> -111
        ServiceType.Fusa -> -128
        ServiceType.TwOption -> -112
        ServiceType.Index -> -116
        ServiceType.ForeignExchange -> -117
        ServiceType.Shse -> -121
        ServiceType.Szse -> -122
        ServiceType.Hkse -> -124
        ServiceType.Usse -> -120
        ServiceType.Undefined -> -1
    }
}

/**
 * Any id not in the table, including the -1 written for Undefined, maps to Undefined.
 */
fun Byte.toServiceType(): ServiceType {
    return when (this.toInt()) {
        -126 -> ServiceType.Twse
        -111 -> ServiceType.Emerging
        -128 -> ServiceType.Fusa
        -112 -> ServiceType.TwOption
        -116 -> ServiceType.Index
        -117 -> ServiceType.ForeignExchange
        -121 -> ServiceType.Shse
        -122 -> ServiceType.Szse
        -124 -> ServiceType.Hkse
        -120 -> ServiceType.Usse
        else -> ServiceType.Undefined
    }
}

/**
 * Runs block, then calls vCloseDatabase, then returns block's result.
 */
inline fun <R> FinaceDatabaseInfo.use(block: (FinaceDatabaseInfo) -> R): R {
    val result = block(this)
    vCloseDatabase()
    return result
}
