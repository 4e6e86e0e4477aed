/*
 * Holds an ETF's sector, asset and top-ten holding breakdowns as percentage-and-label entries,
 * with each group paired with its own data date string.
 */
package com.yahoo.mobile.client.android.twstock.qsp.etf.portfolio

data class EtfPortfolio(
    val sectorPieChartList: List<ProportionListItem.PercentageItem>,
    val sectorOtherListItems: List<ProportionListItem.PercentageItem>,
    val sectorDataDate: String,
    val assetPieChartList: List<ProportionListItem.PercentageItem>,
    val assetDataDate: String,
    val top10Holdings: List<ProportionListItem.PercentageItem>,
    val top10DataDate: String,
) {
    /**
     * Sealed, so a list can mix title rows and percentage rows, and a when over them can be
     * exhaustive.
     */
    sealed class ProportionListItem {
        data class TitleItem(val title: String) : ProportionListItem()

        data class PercentageItem(val percentage: Double, val label: String) : ProportionListItem()
    }
}
