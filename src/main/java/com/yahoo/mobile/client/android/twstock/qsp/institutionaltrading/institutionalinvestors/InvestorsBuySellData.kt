/*
 * One combined investors row: a title plus nullable foreign, investment trust, dealer and total
 * amounts.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.institutionalinvestors

data class InvestorsBuySellData(
    val title: String?,
    val foreign: Double?,
    val investmentTrust: Double?,
    val dealer: Double?,
    val total: Double?,
)
