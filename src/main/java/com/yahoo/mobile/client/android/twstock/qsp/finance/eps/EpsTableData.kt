/*
 * Holds one EPS table row per reporting date. Fields the period does not use are null.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.eps

data class EpsTableData(
    val date: String,
    val eps: Double?,
    val epsQoQ: Double?,
    val epsYoY: Double?,
    val avgPrice: Double?,
    val period: EpsFragment.Period
)
