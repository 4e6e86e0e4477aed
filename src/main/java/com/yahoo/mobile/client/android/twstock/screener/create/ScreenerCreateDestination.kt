/*
 * Lists the two screener creation destinations, each carrying its own fixed route string.
 */
package com.yahoo.mobile.client.android.twstock.screener.create

sealed class ScreenerCreateDestination(val route: String) {
    object CriteriaSelect : ScreenerCreateDestination("criteriaSelect")
    object ScreenerResult : ScreenerCreateDestination("screenerResult")
}
