/*
 * Holds one symbol's dated financing, short and lending volumes, ratios and optional quote
 * statistics, and derives net changes from them on each read; the derived values are body
 * properties, so they stay out of the data class's equals, hashCode and copy.
 */
package com.yahoo.mobile.client.android.twstock.model

/**
 * Only code in the same module can build instances, and every field may be null.
 */
data class Credit internal constructor(
    val date: String?,
    val symbol: String?,
    val financingBuyVolK: Double?,
    val financingSellVolK: Double?,
    val financingPaybackVolK: Double?,
    val financingTotalVolK: Double?,
    val financingUsageRatio: Double?,
    val financingTotalM: Double?,
    val financingChangeM: Double?,

    val shortBuyVolK: Double?,
    val shortSellVolK: Double?,
    val shortRepayVolK: Double?,
    val shortTotalVolK: Double?,
    val shortChangeVolK: Double?,
    val shortUsageRatio: Double?,
    val dayTradingVolK: Double?,
    val shortFinancingPercent: Double?,
    val lendingSellVolK: Double?,
    val lendingRepayVolK: Double?,
    val lendingTotalVolK: Double?,

    val quoteStats: QuoteStats?,
    val periodSum: PeriodSum?
) {

    data class QuoteStats(
        val volumeK: Double?,
        val changePercent: Double?,
        val closePrice: String?
    )

    /**
     * Buy minus sell minus payback, or null when any input is null; buy 120, sell 30, payback 50
     * gives 40.
     */
    val financingChange: Double?
        get() {
            if (financingBuyVolK != null &&
                financingSellVolK != null &&
                financingPaybackVolK != null
            ) {
                return financingBuyVolK
                    .minus(financingSellVolK)
                    .minus(financingPaybackVolK)
            }
            return null
        }

    val shortChange: Double?
        get() {
            if (shortBuyVolK != null &&
                shortSellVolK != null &&
                shortRepayVolK != null
            ) {
                // Here sell comes first: sell 80, buy 20, repay 10 gives 50.
                return shortSellVolK
                    .minus(shortBuyVolK)
                    .minus(shortRepayVolK)
            }
            return null
        }

    val lendingChange: Double?
        get() {
            if (lendingSellVolK != null &&
                lendingRepayVolK != null
            ) {
                // Null if either volume is missing.
                return lendingSellVolK.minus(lendingRepayVolK)
            }
            return null
        }
}
