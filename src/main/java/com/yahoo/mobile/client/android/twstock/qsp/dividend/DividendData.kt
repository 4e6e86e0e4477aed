/*
 * Data holders for a dividend screen: yearly cash and stock amounts for a bar chart, and
 * per-period rows for a list.
 */
package com.yahoo.mobile.client.android.twstock.qsp.dividend

/**
 * The two lists are independent; nothing links a bar chart item to a list row, so their sizes and
 * order may differ.
 */
data class DividendData(
    val barChartItems: List<BarChartItem>,
    val listItems: List<ListItem>
) {

    /**
     * 股利（柱狀圖）
     *
     * @param year 年度
     * @param cash 年度現金股利
     * @param stock 年度股票股利
     */
    data class BarChartItem(val year: String, val cash: Double, val stock: Double)

    /**
     * Most fields are nullable, so a row may lack any of its values; only the flags, the text
     * fields and rowTitleExtraMarginStart are always set.
     */
    data class ListItem(
        val isSummaryRow: Boolean,
        val payPeriod: String,
        val period: String,
        val cash: Double?,
        val stock: Double?,
        val ytmCash: Double?,
        val total: Double?,
        val exDividendDate: String?,
        val exRightDate: String?,
        val cashPayDate: String?,
        val stockPayDate: String?,
        val recoveryDays: String?,
        val isExDividendUpcoming: Boolean,
        val isExRightUpcoming: Boolean,
        val exDatePreviousClose: String?,
        val rowTitleExtraMarginStart: Int
    )
}
