package com.yahoo.mobile.client.android.twstock.model

/** 股票估價數據 */
data class PriceValuation(
    val date: String?,
    val symbol: String?,
    val closePrice: Double?,
    val pbr: Double?,  // P/B
    val pbrHigh5Y: Double?,
    val pbrLow5Y: Double?,
    val pbrPriceHigh: Double?,
    val pbrPriceMedium: Double?,
    val pbrPriceLow: Double?,
    val pbrValid: String?,
    val pbrValidDesc: String?,
    val per: Double?,  // P/E
    val perHigh5Y: Double?,
    val perLow5Y: Double?,
    val perPriceHigh: Double?,
    val perPriceMedium: Double?,
    val perPriceLow: Double?,
    val perValid: String?,
    val perValidDesc: String?,
    val cashAccByPayDateY: Double?,
    val dividendCashAvg5Y: Double?,
    val dividendCashPriceHigh: Double?,
    val dividendCashPriceMedium: Double?,
    val dividendCashPriceLow: Double?,
    val dividendCashValid: String?,
    val dividendCashValidDesc: String?
)
