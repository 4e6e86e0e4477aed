/*
 * Groups period buy/sell lists, overall and for each investor type. Every list defaults to empty,
 * so a part that is left out reads as an empty list rather than null.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors

data class InstitutionalInvestorsDetailAccumulationData(
        val investorsPeriodBuySellData: List<InvestorsBuySellData> = listOf(),
        val foreignPeriodBuySellData: List<BuySellData> = listOf(),
        val investmentTrustPeriodBuySellData: List<BuySellData> = listOf(),
        val dealerPeriodBuySellData: List<BuySellData> = listOf(),
)
