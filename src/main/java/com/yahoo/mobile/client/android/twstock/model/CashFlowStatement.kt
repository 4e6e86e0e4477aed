/*
 * Holds one symbol's cash flow figures for a date, every value a nullable string kept as text.
 */
package com.yahoo.mobile.client.android.twstock.model

data class CashFlowStatement(
    val symbol: String?,
    val date: String?,
    val depreciation: String?,
    val amortization: String?,
    val operatingCashFlow: String?,
    val investingCashFlow: String?,
    val financingCashFlow: String?,
    val freeCashFlow: String?,
    val netCashFlow: String?
)
