/*
 * Models balance sheet chart rows as a sealed hierarchy of four variants, each holding figures for
 * one date, so callers can match them exhaustively with when. Every figure is nullable, so a
 * missing value stays null rather than becoming zero.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.balancesheet

sealed class BalanceSheetChartData {
    /**
     * Declared on the base type so any row can be labelled by date without checking its variant;
     * it may be null.
     */
    abstract val date: String?

    data class SummaryData(
        override val date: String?,
        val currentLiabilities: Double?,
        val currentAssets: Double?,
        val equity: Double?,
        val totalLiabilities: Double?,
        val totalAssets: Double?
    ) : BalanceSheetChartData()

    /**
     * Breaks liabilities into their components alongside the total.
     */
    data class LiabilitiesData(
        override val date: String?,
        val shortTermDebt: Double?,
        val shortTermBillsPayable: Double?,
        val accountsPayable: Double?,
        val currentPortionOfLongTermLiabilities: Double?,
        val longTermLiabilities: Double?,
        val totalLiabilities: Double?
    ) : BalanceSheetChartData()

    data class TotalAssetsData(
        override val date: String?,
        val currentAssets: Double?,
        val longTermInvestment: Double?,
        val fixedAssets: Double?,
        val totalAssets: Double?
    ) : BalanceSheetChartData()

    data class EquityData(
        override val date: String?,
        val shareCapital: Double?,
        val equity: Double?
    ) : BalanceSheetChartData()
}
