/*
 * Holds one day's buy, sell and net figures for three investor groups, with derived volume
 * properties that are recomputed on every read from the buy and sell volume fields. Each derived
 * value is null whenever any input it needs is null.
 */
package com.yahoo.mobile.client.android.twstock.model

data class Trade(
    val date: String?,
    val symbol: String?,
    val dealerBuyM: Double?,
    val dealerSellM: Double?,
    val dealerDiffM: Double?,
    val foreignBuyM: Double?,
    val foreignSellM: Double?,
    val foreignDiffM: Double?,
    val investmentTrustBuyM: Double?,
    val investmentTrustSellM: Double?,
    val investmentTrustDiffM: Double?,
    val foreignBuyVolK: Double?,
    val foreignSellVolK: Double?,
    val investmentTrustBuyVolK: Double?,
    val investmentTrustSellVolK: Double?,
    val dealerBuyVolK: Double?,
    val dealerSellVolK: Double?,
    val totalBuyM: Double?,
    val totalSellM: Double?,
    val totalDiffM: Double?,
    val quoteStats: QuoteStats?,
    val periodSum: PeriodSum?
) {
    /**
     * closePrice is kept as a String, while the other quote figures are numeric.
     */
    data class QuoteStats(
        val volumeK: Int?,
        val changePercent: Double?,
        val closePrice: String?
    )

    // 合併 Dealer 欄位
    val dealerTotalVolK: Double?
        get() = if (dealerBuyVolK != null && dealerSellVolK != null) dealerBuyVolK - dealerSellVolK else null

    // 合併 Foreign 欄位
    val foreignTotalVolK: Double?
        get() = if (foreignBuyVolK != null && foreignSellVolK != null) foreignBuyVolK - foreignSellVolK else null

    // 合併 Investment Trust 欄位
    val investmentTrustTotalVolK: Double?
        get() = if (investmentTrustBuyVolK != null && investmentTrustSellVolK != null) investmentTrustBuyVolK - investmentTrustSellVolK else null

    // 三大法人合計
    val investorsBuySumVolK: Double?
        get() = if (foreignBuyVolK != null && investmentTrustBuyVolK != null && dealerBuyVolK != null)
            /**
             * For example, buys of 100, 50 and 20 give 170, and a single null buy makes the whole
             * sum null.
             */
            foreignBuyVolK + investmentTrustBuyVolK + dealerBuyVolK else null

    val investorsSellSumVolK: Double?
        get() = if (foreignSellVolK != null && investmentTrustSellVolK != null && dealerSellVolK != null)
            foreignSellVolK + investmentTrustSellVolK + dealerSellVolK else null

    /**
     * For example, foreign 1200-800=400, trust -30 and dealer 10 sum to 380. Custom getters are
     * not smart-cast, so the ?: 0.0 fallbacks only satisfy typing after the null check.
     */
    val investorsTotalSumVolK: Double?
        get() = if (foreignTotalVolK != null && investmentTrustTotalVolK != null && dealerTotalVolK != null)
            (foreignTotalVolK ?: 0.0) + (investmentTrustTotalVolK ?: 0.0) + (dealerTotalVolK ?: 0.0) else null
}
