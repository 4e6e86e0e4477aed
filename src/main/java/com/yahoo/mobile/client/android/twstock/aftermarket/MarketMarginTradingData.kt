/*
 * Holds one market margin record as converted from Credit by the view model; every field is
 * nullable.
 */
package com.yahoo.mobile.client.android.twstock.aftermarket

data class MarketMarginTradingData(
    val date: String?,
    val financingTotal100M: Double?,
    val financingChange100M: Double?,
    val shortTotalVolK: Double?,
    val shortChangeVolK: Double?,
    val shortFinancingPercent: Double?
)
