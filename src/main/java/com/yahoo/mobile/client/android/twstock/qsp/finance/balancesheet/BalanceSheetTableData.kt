/*
 * Models balance sheet figures as a sealed family of immutable data classes, one per table
 * grouping. Each class pairs a list of date strings with one list of nullable numbers per line
 * item. Because the parent is sealed, a when over its subclasses can be exhaustive without an else
 * branch.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.balancesheet

sealed class BalanceSheetTableData {
    /**
     * Every subclass overrides this, so callers can read the dates without knowing which table
     * they hold.
     */
    abstract val date: List<String>

    /**
     * The figure lists use Double?, so any single entry can be null instead of a number.
     */
    data class EquityData(
        override val date: List<String>,
        val shareCapital: List<Double?>,
        val equity: List<Double?>
    ) : BalanceSheetTableData()

    data class LiabilitiesData(
        override val date: List<String>,
        val shortTermDebt: List<Double?>,
        val shortTermBillsPayable: List<Double?>,
        val accountsPayable: List<Double?>,
        val currentPortionOfLongTermLiabilities: List<Double?>,
        val currentLiabilities: List<Double?>,
        val longTermLiabilities: List<Double?>,
        val otherLiabilities: List<Double?>,
        val totalLiabilities: List<Double?>
    ) : BalanceSheetTableData()

    /**
     * Declares its own total fields, separate from the ones in the other subclasses; as data
     * classes, two instances are equal only when every list matches.
     */
    data class SummaryData(
        override val date: List<String>,
        val totalAssets: List<Double?>,
        val totalLiabilities: List<Double?>,
        val equity: List<Double?>,
        val currentAssets: List<Double?>,
        val currentLiabilities: List<Double?>
    ) : BalanceSheetTableData()

    data class TotalAssetsData(
        override val date: List<String>,
        val cashAndEquivalents: List<Double?>,
        val shortTermInvestments: List<Double?>,
        val accountsReceivable: List<Double?>,
        val inventory: List<Double?>,
        val otherCurrentAssets: List<Double?>,
        val currentAssets: List<Double?>,
        val longTermInvestment: List<Double?>,
        val fixedAssets: List<Double?>,
        val otherAssets: List<Double?>,
        val totalAssets: List<Double?>
    ) : BalanceSheetTableData()
}
