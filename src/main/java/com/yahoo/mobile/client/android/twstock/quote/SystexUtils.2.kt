package com.yahoo.mobile.client.android.twstock.quote

import com.midero.aBkManager.market.MarketStatusObj
import com.midero.aBkManager.symbol.MemoryData
import com.yahoo.mobile.client.android.twstock.model.FormatType
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.Tick
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.share.logging.Log
import renvaTra.stockCategory.CategoryItem
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import jalnorel.`object`.sqliteDataBase.FinaceDatabaseInfo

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
