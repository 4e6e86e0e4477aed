/*
 * Builds the ordered list of statistic rows shown for a quote, with one sealed subtype per
 * instrument kind that decides which figures appear and in what order. Each subtype wraps a Quote
 * and reads its stats block (and indexStats for market indexes), turning every nullable figure
 * into a StatsItem. Price rows also carry a change direction from getChange and the quote's
 * formatType. TwEquity and TwEtf read StockPreferenceManager.shouldExpandQspStats on every call
 * and append an expand or collapse action row, so the caller must rebuild the list after that
 * preference flips.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.qsp.overview.getChange
import com.yahoo.mobile.client.share.logging.Log

/**
 * Sealed, so a when over the subtypes can be exhaustive without an else branch.
 */
sealed class StatsGroupType {
    companion object {
        /**
         * Only Unknown's error log uses this tag.
         */
        private val TAG = StatsGroupType::class.java.simpleName
    }

    /**
     * Each call builds a new list. When quote.stats is null, the rows are still created with null
     * values, so the row count depends only on the subtype and the expand preference, never on
     * which figures are present. The one exception is Unknown, which returns nothing.
     */
    abstract fun getStatsListItem(): List<StatsItem>

    class TwEquity(val quote: Quote) : StatsGroupType() {
        override fun getStatsListItem(): List<StatsItem> {
            // Twelve data rows. Open, high, low, first bid and first ask get a change computed
            // against the quote, while close is fixed to Even. Emerging-service symbols use
            // AmountEmer and divide amount by 1000; all others use Amount and divide by 100. For
            // example, an amount of 250000 becomes 250 or 2500.
            val list = listOf(
                StatsItem.PriceItem(StatsType.OpenPrice, quote.stats?.openPrice, quote.getChange(quote.stats?.openPrice), quote.formatType),
                StatsItem.PercentageItem(StatsType.Amplitude, quote.stats?.amplitude),
                StatsItem.PriceItem(StatsType.HighPrice, quote.stats?.highPrice, quote.getChange(quote.stats?.highPrice), quote.formatType),
                StatsItem.PriceItem(StatsType.LowPrice, quote.stats?.lowPrice, quote.getChange(quote.stats?.lowPrice), quote.formatType),
                StatsItem.PriceItem(StatsType.FirstBidPrice, quote.stats?.firstBidPrice, quote.getChange(quote.stats?.firstBidPrice), quote.formatType),
                StatsItem.PriceItem(StatsType.FirstAskPrice, quote.stats?.firstAskPrice, quote.getChange(quote.stats?.firstAskPrice), quote.formatType),
                StatsItem.IntItem(StatsType.FirstBidVolume, quote.stats?.firstBidVolume),
                StatsItem.IntItem(StatsType.FirstAskVolume, quote.stats?.firstAskVolume),
                StatsItem.IntItem(StatsType.SellVolume, quote.stats?.sellVolume),
                StatsItem.IntItem(StatsType.BuyVolume, quote.stats?.buyVolume),
                if (quote.ysSymbol.serviceType == ServiceType.Emerging)
                    StatsItem.AmountItem(StatsType.AmountEmer, quote.stats?.amount?.div(1000))
                else
                    StatsItem.AmountItem(StatsType.Amount, quote.stats?.amount?.div(100)),
                StatsItem.PriceItem(StatsType.ClosePrice, quote.stats?.closePrice, Quote.Change.Even, quote.formatType)
            )

            // Collapsed state shows only the first six items
            return if (StockPreferenceManager.shouldExpandQspStats) {
                // Expanded: all twelve rows plus a Collapse action, 13 items in total.
                list + StatsItem.ActionItem(ActionType.Collapse)
            } else {
                // Collapsed: open, amplitude, high, low, first bid and first ask, plus an Expand
                // action, 7 items in total. The volume, amount and close rows are only reachable
                // after expanding.
                list.take(6) + StatsItem.ActionItem(ActionType.Expand)
            }
        }
    }

    class TwIndex(val quote: Quote) : StatsGroupType() {
        /**
         * Index quotes get five fixed rows with no expand or collapse action. Close again uses
         * Even instead of a computed change.
         */
        override fun getStatsListItem(): List<StatsItem> = listOf(
            StatsItem.PriceItem(StatsType.OpenPrice, quote.stats?.openPrice, quote.getChange(quote.stats?.openPrice), quote.formatType),
            StatsItem.PercentageItem(StatsType.Amplitude, quote.stats?.amplitude),
            StatsItem.PriceItem(StatsType.HighPrice, quote.stats?.highPrice, quote.getChange(quote.highPrice), quote.formatType),
            StatsItem.PriceItem(StatsType.LowPrice, quote.stats?.lowPrice, quote.getChange(quote.stats?.lowPrice), quote.formatType),
            StatsItem.PriceItem(StatsType.ClosePrice, quote.stats?.closePrice, Quote.Change.Even, quote.formatType)
        )
    }

    class TwEtf(val quote: Quote) : StatsGroupType() {
        override fun getStatsListItem(): List<StatsItem> {
            // The first twelve rows match TwEquity, except that amount is always divided by 100
            // with no Emerging branch. Two ETF rows follow, and they pass only a type and a value,
            // leaving PriceItem's remaining parameters at their defaults.
            val list = listOf(
                // Regular item
                StatsItem.PriceItem(StatsType.OpenPrice, quote.stats?.openPrice, quote.getChange(quote.stats?.openPrice), quote.formatType),
                StatsItem.PercentageItem(StatsType.Amplitude, quote.stats?.amplitude),
                StatsItem.PriceItem(StatsType.HighPrice, quote.stats?.highPrice, quote.getChange(quote.stats?.highPrice), quote.formatType),
                StatsItem.PriceItem(StatsType.LowPrice, quote.stats?.lowPrice, quote.getChange(quote.stats?.lowPrice), quote.formatType),
                StatsItem.PriceItem(StatsType.FirstBidPrice, quote.stats?.firstBidPrice, quote.getChange(quote.stats?.firstBidPrice), quote.formatType),
                StatsItem.PriceItem(StatsType.FirstAskPrice, quote.stats?.firstAskPrice, quote.getChange(quote.stats?.firstAskPrice), quote.formatType),
                StatsItem.IntItem(StatsType.FirstBidVolume, quote.stats?.firstBidVolume),
                StatsItem.IntItem(StatsType.FirstAskVolume, quote.stats?.firstAskVolume),
                StatsItem.IntItem(StatsType.SellVolume, quote.stats?.sellVolume),
                StatsItem.IntItem(StatsType.BuyVolume, quote.stats?.buyVolume),
                StatsItem.AmountItem(StatsType.Amount, quote.stats?.amount?.div(100)),
                StatsItem.PriceItem(StatsType.ClosePrice, quote.stats?.closePrice, Quote.Change.Even, quote.formatType),

                // ETF special item
                StatsItem.PriceItem(StatsType.EstimatedNetWorth, quote.stats?.estimatedNetWorth),
                StatsItem.PriceItem(StatsType.DiscountPremium, quote.stats?.discountPremium)
            )

            // Collapsed state shows only the first six items
            return if (StockPreferenceManager.shouldExpandQspStats) {
                // Expanded: fourteen rows plus Collapse, 15 items. The two ETF-specific rows come
                // last, so they appear only in this state.
                list + StatsItem.ActionItem(ActionType.Collapse)
            } else {
                // Same six-row cut as TwEquity, plus Expand, 7 items.
                list.take(6) + StatsItem.ActionItem(ActionType.Expand)
            }
        }
    }

    class TwMarketIndex(val quote: Quote) : StatsGroupType() {
        /**
         * Seventeen rows with no toggle: six price and amount rows, then a localized title and six
         * rise/fall count rows from indexStats, then the MultiTitleItem header and three consign
         * rows. Both amount rows divide by 100. If indexStats is null, the eleven rows after the
         * amounts still appear, holding null values.
         */
        override fun getStatsListItem(): List<StatsItem> = listOf(
            // Regular item
            StatsItem.PriceItem(StatsType.OpenPrice, quote.stats?.openPrice, quote.getChange(quote.openPrice), quote.formatType),
            StatsItem.PercentageItem(StatsType.Amplitude, quote.stats?.amplitude),
            StatsItem.PriceItem(StatsType.HighPrice, quote.stats?.highPrice, quote.getChange(quote.stats?.highPrice), quote.formatType),
            StatsItem.PriceItem(StatsType.LowPrice, quote.stats?.lowPrice, quote.getChange(quote.stats?.lowPrice), quote.formatType),
            StatsItem.AmountItem(StatsType.AmountIndex, quote.stats?.amount?.div(100)),
            StatsItem.AmountItem(StatsType.EstimatedAmount, quote.stats?.estimatedAmount?.div(100)),

            // Market index special item
            StatsItem.TitleItem(string(R.string.qsp_stats_up_down_count)),
            StatsItem.IntItem(StatsType.UpSymbolCount, quote.indexStats?.upSymbolCount),
            StatsItem.IntItem(StatsType.UpLimitSymbolCount, quote.indexStats?.upLimitSymbolCount),
            StatsItem.IntItem(StatsType.DownSymbolCount, quote.indexStats?.downSymbolCount),
            StatsItem.IntItem(StatsType.DownLimitSymbolCount, quote.indexStats?.downLimitSymbolCount),
            StatsItem.IntItem(StatsType.EvenSymbolCount, quote.indexStats?.evenSymbolCount),
            StatsItem.IntItem(StatsType.UntradeSymbolCount, quote.indexStats?.untradeSymbolCount),

            StatsItem.MultiTitleItem,
            StatsItem.ConsignStatsItem(StatsType.BidConsign, quote.indexStats?.bidConsignStats),
            StatsItem.ConsignStatsItem(StatsType.AskConsign, quote.indexStats?.askConsignStats),
            StatsItem.ConsignStatsItem(StatsType.TradeConsign, quote.indexStats?.tradeConsignStats)
        )
    }

    class TwOption(val quote: Quote) : StatsGroupType() {
        /**
         * Seventeen rows with no toggle. The twelve regular rows follow the equity order, with
         * OpenInterest in place of amount. Four percentage rows and a theory price then follow,
         * and the theory price is fixed to Even like close.
         */
        override fun getStatsListItem(): List<StatsItem> = listOf(
            // Regular item
            StatsItem.PriceItem(StatsType.OpenPrice, quote.stats?.openPrice, quote.getChange(quote.stats?.openPrice), quote.formatType),
            StatsItem.PercentageItem(StatsType.Amplitude, quote.stats?.amplitude),
            StatsItem.PriceItem(StatsType.HighPrice, quote.stats?.highPrice, quote.getChange(quote.stats?.highPrice), quote.formatType),
            StatsItem.PriceItem(StatsType.LowPrice, quote.stats?.lowPrice, quote.getChange(quote.stats?.lowPrice), quote.formatType),
            StatsItem.PriceItem(StatsType.FirstBidPrice, quote.stats?.firstBidPrice, quote.getChange(quote.stats?.firstBidPrice), quote.formatType),
            StatsItem.PriceItem(StatsType.FirstAskPrice, quote.stats?.firstAskPrice, quote.getChange(quote.stats?.firstAskPrice), quote.formatType),
            StatsItem.IntItem(StatsType.FirstBidVolume, quote.stats?.firstBidVolume),
            StatsItem.IntItem(StatsType.FirstAskVolume, quote.stats?.firstAskVolume),
            StatsItem.IntItem(StatsType.SellVolume, quote.stats?.sellVolume),
            StatsItem.IntItem(StatsType.BuyVolume, quote.stats?.buyVolume),
            StatsItem.IntItem(StatsType.OpenInterest, quote.stats?.openInterest),
            StatsItem.PriceItem(StatsType.ClosePrice, quote.stats?.closePrice, Quote.Change.Even, quote.formatType),

            // Option special item
            StatsItem.PercentageItem(StatsType.ImpliedVolume, quote.stats?.impliedVolatility),
            StatsItem.PercentageItem(StatsType.HistoryVolume, quote.stats?.historyVolatility),
            StatsItem.PercentageItem(StatsType.YesterdayVolume, quote.stats?.yesterdayVolatility),
            StatsItem.PercentageItem(StatsType.VolumeRatio, quote.stats?.volatilityRatio),
            StatsItem.PriceItem(StatsType.TheoryPrice, quote.stats?.theoryPrice, Quote.Change.Even, quote.formatType)
        )
    }

    class Fusa(val quote: Quote) : StatsGroupType() {
        /**
         * The same twelve regular rows as TwOption, including OpenInterest, but without the
         * option-specific rows and without any expand or collapse action.
         */
        override fun getStatsListItem(): List<StatsItem> = listOf(
            // Regular item
            StatsItem.PriceItem(StatsType.OpenPrice, quote.stats?.openPrice, quote.getChange(quote.stats?.openPrice), quote.formatType),
            StatsItem.PercentageItem(StatsType.Amplitude, quote.stats?.amplitude),
            StatsItem.PriceItem(StatsType.HighPrice, quote.stats?.highPrice, quote.getChange(quote.stats?.highPrice), quote.formatType),
            StatsItem.PriceItem(StatsType.LowPrice, quote.stats?.lowPrice, quote.getChange(quote.stats?.lowPrice), quote.formatType),
            StatsItem.PriceItem(StatsType.FirstBidPrice, quote.stats?.firstBidPrice, quote.getChange(quote.stats?.firstBidPrice), quote.formatType),
            StatsItem.PriceItem(StatsType.FirstAskPrice, quote.stats?.firstAskPrice, quote.getChange(quote.stats?.firstAskPrice), quote.formatType),
            StatsItem.IntItem(StatsType.FirstBidVolume, quote.stats?.firstBidVolume),
            StatsItem.IntItem(StatsType.FirstAskVolume, quote.stats?.firstAskVolume),
            StatsItem.IntItem(StatsType.SellVolume, quote.stats?.sellVolume),
            StatsItem.IntItem(StatsType.BuyVolume, quote.stats?.buyVolume),
            StatsItem.IntItem(StatsType.OpenInterest, quote.stats?.openInterest),
            StatsItem.PriceItem(StatsType.ClosePrice, quote.stats?.closePrice, Quote.Change.Even, quote.formatType)
        )
    }

    /**
     * Fallback for quotes whose kind has no layout here.
     */
    class Unknown(val quote: Quote) : StatsGroupType() {
        override fun getStatsListItem(): List<StatsItem> {
            // The symbol is logged so that the missing mapping can be traced. The method then
            // returns an empty list instead of throwing, so the stats section simply renders
            // nothing.
            Log.e(TAG, "Unknown stats group type, symbol: ${quote.ysSymbol}")
            return emptyList()
        }
    }
}
