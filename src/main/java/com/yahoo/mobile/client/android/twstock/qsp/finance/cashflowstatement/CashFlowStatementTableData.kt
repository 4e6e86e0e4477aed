/*
 * Holds a cash flow table as parallel lists indexed by reporting period; a null marks a missing
 * value.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.cashflowstatement

data class CashFlowStatementTableData(
    val date: List<String>,
    val operatingCashFlow: List<Double?>,
    val investingCashFlow: List<Double?>,
    val financingCashFlow: List<Double?>,
    val freeCashFlow: List<Double?>,
    val netCashFlow: List<Double?>
)
