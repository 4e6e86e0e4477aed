/*
 * Merges a stored quote with a newer, possibly partial quote, and converts a quote into the
 * lighter QuoteBasic model. mergeWith is the entry point: for each top-level field, a non-null
 * incoming value wins. The nested stats, market index stats and best-five-deals objects are merged
 * field by field through the private helpers below, not replaced whole. Each helper applies the
 * same rule one level deeper, so a partial update keeps the data it does not carry.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic

/**
 * A quote [quote] will override any non-empty value in the [Quote] for all fields defined in [Quote] except for the ysSymbol.
 */
fun Quote.mergeWith(quote: Quote): Quote = copy(
    ysSymbol = ysSymbol,
    name = quote.name.ifEmpty { name },
    lastPrice = quote.lastPrice ?: lastPrice,
    priceFluctuation = quote.priceFluctuation ?: priceFluctuation,
    netChangePercentage = quote.netChangePercentage ?: netChangePercentage,
    flag = quote.flag ?: flag,
    closePrice = quote.closePrice ?: closePrice,
    openPrice = quote.openPrice ?: openPrice,
    highPrice = quote.highPrice ?: highPrice,
    lowPrice = quote.lowPrice ?: lowPrice,
    upLimitPrice = quote.upLimitPrice ?: upLimitPrice,
    downLimitPrice = quote.downLimitPrice ?: downLimitPrice,
    amount = quote.amount ?: amount,
    tradeCode = quote.tradeCode ?: tradeCode,
    volume = quote.volume ?: volume,
    singleVolume = quote.singleVolume ?: singleVolume,
    unknownVolume = quote.unknownVolume ?: unknownVolume,
    sellBuyStyle = quote.sellBuyStyle ?: sellBuyStyle,
    time = quote.time ?: time,
    stats = stats?.mergeStats(quote.stats) ?: quote.stats,
    indexStats = indexStats?.mergeMarketIndexStats(quote.indexStats) ?: quote.indexStats,
    formatType = quote.formatType ?: formatType,
    bestFiveDeals = bestFiveDeals?.mergeBestFiveDeals(quote.bestFiveDeals) ?: quote.bestFiveDeals,
    categoryInfo = quote.categoryInfo ?: categoryInfo,
    discountPremium = quote.discountPremium ?: discountPremium,
    lastTicks = quote.lastTicks ?: lastTicks,
    bestBidTotal = quote.bestBidTotal ?: bestBidTotal,
    bestAskTotal = quote.bestAskTotal ?: bestAskTotal,
    tradeOnBid = quote.tradeOnBid ?: tradeOnBid,
    tradeOnAsk = quote.tradeOnAsk ?: tradeOnAsk,
    tradeOnNon = quote.tradeOnNon ?: tradeOnNon,
    tradeOnBidTotal = quote.tradeOnBidTotal ?: tradeOnBidTotal,
    tradeOnAskTotal = quote.tradeOnAskTotal ?: tradeOnAskTotal,
    tradeOnNonTotal = quote.tradeOnNonTotal ?: tradeOnNonTotal,
)

/**
 * Each non-null field of other replaces the receiver's. When other is null the result matches the
 * receiver, so mergeWith can pass quote.stats in without a check.
 */
private fun Quote.Stats.mergeStats(other: Quote.Stats?): Quote.Stats = copy(
    openPrice = other?.openPrice ?: openPrice,
    amplitude = other?.amplitude ?: amplitude,
    highPrice = other?.highPrice ?: highPrice,
    lowPrice = other?.lowPrice ?: lowPrice,
    firstBidPrice = other?.firstBidPrice ?: firstBidPrice,
    firstAskPrice = other?.firstAskPrice ?: firstAskPrice,
    firstBidVolume = other?.firstBidVolume ?: firstBidVolume,
    firstAskVolume = other?.firstAskVolume ?: firstAskVolume,
    sellVolume = other?.sellVolume ?: sellVolume,
    buyVolume = other?.buyVolume ?: buyVolume,
    amount = other?.amount ?: amount,
    estimatedAmount = other?.estimatedAmount ?: estimatedAmount,
    closePrice = other?.closePrice ?: closePrice,
    estimatedNetWorth = other?.estimatedNetWorth ?: estimatedNetWorth,
    discountPremium = other?.discountPremium ?: discountPremium,
    openInterest = other?.openInterest ?: openInterest,
    impliedVolatility = other?.impliedVolatility ?: impliedVolatility,
    historyVolatility = other?.historyVolatility ?: historyVolatility,
    yesterdayVolatility = other?.yesterdayVolatility ?: yesterdayVolatility,
    volatilityRatio = other?.volatilityRatio ?: volatilityRatio,
    theoryPrice = other?.theoryPrice ?: theoryPrice,
)

/**
 * Count fields follow the same non-null-wins rule. The three consign stats are merged recursively,
 * and other's value is used when the receiver has none.
 */
private fun Quote.MarketIndexStats.mergeMarketIndexStats(other: Quote.MarketIndexStats?): Quote.MarketIndexStats = copy(
    upSymbolCount = other?.upSymbolCount ?: upSymbolCount,
    downSymbolCount = other?.downSymbolCount ?: downSymbolCount,
    upLimitSymbolCount = other?.upLimitSymbolCount ?: upLimitSymbolCount,
    downLimitSymbolCount = other?.downLimitSymbolCount ?: downLimitSymbolCount,
    evenSymbolCount = other?.evenSymbolCount ?: evenSymbolCount,
    untradeSymbolCount = other?.untradeSymbolCount ?: untradeSymbolCount,
    bidConsignStats = bidConsignStats?.mergeConsignStats(other?.bidConsignStats) ?: other?.bidConsignStats,
    askConsignStats = askConsignStats?.mergeConsignStats(other?.askConsignStats) ?: other?.askConsignStats,
    tradeConsignStats = tradeConsignStats?.mergeConsignStats(other?.tradeConsignStats) ?: other?.tradeConsignStats,
)

/**
 * A non-null volume, count or average in other replaces the receiver's. A null other leaves all
 * three unchanged.
 */
private fun Quote.ConsignStats.mergeConsignStats(other: Quote.ConsignStats?): Quote.ConsignStats = copy(
    volume = other?.volume ?: volume,
    count = other?.count ?: count,
    average = other?.average ?: average,
)

/**
 * Bid and ask lists are merged position by position. If the receiver lacks a list, other's list is
 * taken as it is, even if null.
 */
private fun Quote.BestFiveDeals.mergeBestFiveDeals(other: Quote.BestFiveDeals?): Quote.BestFiveDeals = copy(
    bidDeals = bidDeals?.mergeDealLists(other?.bidDeals) ?: other?.bidDeals,
    askDeals = askDeals?.mergeDealLists(other?.askDeals) ?: other?.askDeals,
)

/**
 * Price and volume come from other when present, so a missing other entry leaves this deal
 * unchanged.
 */
private fun Quote.BestFiveDeals.Deal.mergeDeal(other: Quote.BestFiveDeals.Deal?): Quote.BestFiveDeals.Deal = copy(
    price = other?.price ?: price,
    volume = other?.volume ?: volume,
)

/**
 * The result always has the receiver's length. With 5 receiver deals and 3 incoming, positions 0
 * to 2 merge and 3 to 4 stay as they were. With 3 receiver deals and 5 incoming, the last two
 * incoming deals are dropped.
 */
private fun List<Quote.BestFiveDeals.Deal>.mergeDealLists(other: List<Quote.BestFiveDeals.Deal>?) = mapIndexed { index, deal ->
    deal.mergeDeal(other?.getOrNull(index))
}

/**
 * Numeric price, fluctuation and percentage become strings through toString and stay null when
 * absent. The raw time is wrapped in FormattedValue, and other fields pass through unchanged.
 */
fun Quote.toQuoteBasic(): QuoteBasic = QuoteBasic(
    symbol = ysSymbol,
    name = name,
    price = lastPrice?.toString(),
    upLimitPrice = upLimitPrice,
    downLimitPrice = downLimitPrice,
    fluctuation = priceFluctuation?.toString(),
    changePercentage = netChangePercentage?.toString(),
    volume = volume,
    singleVolume = singleVolume,
    unknownVolume = unknownVolume,
    stats = stats,
    sellBuyStyle = sellBuyStyle,
    changeFlag = flag,
    formatType = formatType,
    time = FormattedValue(raw = time),
)
