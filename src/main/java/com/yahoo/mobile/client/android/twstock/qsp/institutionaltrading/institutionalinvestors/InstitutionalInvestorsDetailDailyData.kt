/*
 * Holds four daily buy/sell row lists, one combined across investors and one for each of three
 * investor groups; every list defaults to empty.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors

data class InstitutionalInvestorsDetailDailyData(
    val investorsDailyBuySellData: List<InvestorsBuySellData> = emptyList(),
    val foreignDailyBuySellData: List<BuySellData> = emptyList(),
    val investmentTrustDailyBuySellData: List<BuySellData> = emptyList(),
    val dealerDailyBuySellData: List<BuySellData> = emptyList(),
)
