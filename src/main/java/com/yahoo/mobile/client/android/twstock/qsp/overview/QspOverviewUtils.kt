/*
 * Extension functions that turn a Quote into display data for the overview page. getChange labels
 * a price against the previous close and the limit prices. getDealListItems uses getChange and
 * getVolumeBarPercent to build the best-five bid/ask rows, and getDealSummaryListItem builds three
 * volume summary rows. getQuoteStatsListItems picks a StatsGroupType from the symbol's service and
 * symbol type and takes its stats list from that group.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.TwSymbolType
import com.yahoo.mobile.client.android.twstock.qsp.StatsGroupType
import com.yahoo.mobile.client.android.twstock.qsp.StatsItem
import com.yahoo.mobile.client.android.twstock.view.model.BestFiveDealListItem
import com.yahoo.mobile.client.android.twstock.view.model.DealSummaryListItem

/**
 * Classifies a price by comparing it with closePrice, and returns Even if either value is missing.
 * A limit state applies only when the matching limit price exists and is reached or passed. For
 * example, with close 100 and upLimit 110, a price of 110 gives UpLimit, 105 gives Up and 100
 * gives Even.
 */
fun Quote.getChange(price: Double?): Quote.Change {
    val closePrice = closePrice ?: return Quote.Change.Even
    price ?: return Quote.Change.Even
    return when {
        price > closePrice -> {
            if (upLimitPrice?.let { price >= it } == true) {
                Quote.Change.UpLimit
            } else {
                Quote.Change.Up
            }
        }

        price < closePrice -> {
            if (downLimitPrice?.let { price <= it } == true) {
                Quote.Change.DownLimit
            } else {
                Quote.Change.Down
            }
        }

        else -> Quote.Change.Even
    }
}

/**
 * Always returns exactly 10 items, alternating BidDeal and AskDeal for levels 0 to 4. A level
 * missing on either side still produces an item, with null volume and price and an Even change.
 */
fun Quote.getDealListItems(): List<BestFiveDealListItem> {
    // The maximum is taken over both sides, so bid and ask bars share one scale and the largest
    // volume on either side gets a full bar.
    val deals = listOfNotNull(bestFiveDeals?.bidDeals, bestFiveDeals?.askDeals).flatten()
    val dealMaxVolume = deals.mapNotNull { it.volume }.maxOrNull()
    return buildList {
        for (i in 0 until 5) {
            val bidDealVolume = bestFiveDeals?.bidDeals?.getOrNull(i)?.volume
            val bidDealPrice = bestFiveDeals?.bidDeals?.getOrNull(i)?.price
            val askDealVolume = bestFiveDeals?.askDeals?.getOrNull(i)?.volume
            val askDealPrice = bestFiveDeals?.askDeals?.getOrNull(i)?.price
            add(
                BestFiveDealListItem.BidDeal(
                    volume = bidDealVolume,
                    price = bidDealPrice,
                    formatType = formatType,
                    change = getChange(bidDealPrice),
                    barPercent = getVolumeBarPercent(bidDealVolume, dealMaxVolume)
                )
            )
            add(
                BestFiveDealListItem.AskDeal(
                    volume = askDealVolume,
                    price = askDealPrice,
                    formatType = formatType,
                    change = getChange(askDealPrice),
                    barPercent = getVolumeBarPercent(askDealVolume, dealMaxVolume)
                )
            )
        }
    }
}

/**
 * Gives volume as a fraction of maxVolume, for example 30 of 120 gives 0.25. It returns 0 when the
 * volume is null or the maximum is null or zero, which avoids dividing by zero.
 */
private fun getVolumeBarPercent(volume: Int?, maxVolume: Int?): Float {
    return if (maxVolume.let { (it?.toFloat() ?: 0f) == 0f } || volume == null) {
        0f
    } else {
        volume.toFloat() / maxVolume.let { it?.toFloat() ?: 0f }
    }
}

/**
 * Each value prefers the quote's own field and otherwise falls back to a sum computed here. Null
 * volumes count as 0, and a result is null only when both the field and the source list are
 * missing.
 */
fun Quote.getDealSummaryListItem(): List<DealSummaryListItem> {
    val bidTotal = bestBidTotal ?: bestFiveDeals?.bidDeals?.sumOf { it.volume ?: 0 }
    val askTotal = bestAskTotal ?: bestFiveDeals?.askDeals?.sumOf { it.volume ?: 0 }
    // The tick fallbacks sum only the first 20 entries of lastTicks.
    val lastTickList = lastTicks?.take(20)
    val bidOnBid = tradeOnBid ?: lastTickList?.filter { it.bidAskType == Quote.SellBuyStyle.Sell }
        ?.sumOf { it.singleVolume ?: 0 }
    val bidOnAsk = tradeOnAsk ?: lastTickList?.filter { it.bidAskType == Quote.SellBuyStyle.Buy }
        ?.sumOf { it.singleVolume ?: 0 }
    val bidLast = tradeOnNon ?: lastTickList?.filter { it.bidAskType == Quote.SellBuyStyle.Unknown }
        ?.sumOf { it.singleVolume ?: 0 }
    return listOf(
        DealSummaryListItem(
            bidTitle = string(R.string.qsp_best_five_deals_summary_subtotal),
            bidVolume = bidTotal,
            askTitle = string(R.string.qsp_best_five_deals_summary_subtotal),
            askVolume = askTotal,
            unknownVolume = 0
        ),
        DealSummaryListItem(
            bidTitle = string(R.string.qsp_best_five_deals_summary_last_selling),
            bidVolume = bidOnBid,
            askTitle = string(R.string.qsp_best_five_deals_summary_last_buying),
            askVolume = bidOnAsk,
            unknownVolume = bidLast
        ),
        DealSummaryListItem(
            bidTitle = string(R.string.qsp_best_five_deals_summary_total_selling),
            bidVolume = stats?.sellVolume,
            askTitle = string(R.string.qsp_best_five_deals_summary_total_buying),
            askVolume = stats?.buyVolume,
            unknownVolume = unknownVolume
        )
    )
}

fun Quote.getQuoteStatsListItems(): List<StatsItem> {
    return getStatsGroupType().getStatsListItem()
}

/**
 * Only Twse symbols are split further by symbol type, and Emerging symbols reuse the TwEquity
 * grouping. Any service not listed maps to Unknown. Every group wraps this quote, so the stats it
 * later produces come from this Quote.
 */
fun Quote.getStatsGroupType(): StatsGroupType {
    return when (ysSymbol.serviceType) {
        ServiceType.Twse -> {
            when (ysSymbol.twSymbolType) {
                TwSymbolType.MarketIndex -> StatsGroupType.TwMarketIndex(this)
                TwSymbolType.Index -> StatsGroupType.TwIndex(this)
                TwSymbolType.Etf -> StatsGroupType.TwEtf(this)
                else -> StatsGroupType.TwEquity(this)
            }
        }
        ServiceType.Emerging -> {
            StatsGroupType.TwEquity(this)
        }
        ServiceType.Fusa -> {
            StatsGroupType.Fusa(this)
        }
        ServiceType.TwOption -> {
            StatsGroupType.TwOption(this)
        }
        else -> {
            StatsGroupType.Unknown(this)
        }
    }
}
