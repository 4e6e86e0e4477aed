/*
 * Holds one chart point's date and EPS figures, any of which may be null.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance.eps

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class EpsChartData(
    val date: String?,
    val eps: Double?,
    val epsQoQ: Double?,
    val epsYoY: Double?,
    val epsAcc4Q: Double?
)
