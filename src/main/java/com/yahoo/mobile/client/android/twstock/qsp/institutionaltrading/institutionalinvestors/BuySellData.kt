/*
 * Holds one row of buy, sell and net totals, all nullable.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors

data class BuySellData(
    val title: String?,
    val buy: Double?,
    val sell: Double?,
    val total: Double?
)
