/*
 * Holds three nullable trend readings for a stock's credit data; any of them may be absent.
 */
package com.yahoo.mobile.client.android.twstock.model

data class TrendCredit(
        val financing: Trend?,   // 融資
        val tradeShort: Trend?,  // 借券
        val shortFinancingPercent: Trend?  // 券資比
)
