/*
 * Groups nullable string totals with a nullable list of Dividend records.
 */
package com.yahoo.mobile.client.android.twstock.model

data class DividendByYear(
        val yearBySort: String?,
        val cashTotal: String?,
        val stockTotal: String?,
        val dividendTotal: String?,
        val ytmCashTotal: String?,
        val dividends: List<Dividend>?
)
