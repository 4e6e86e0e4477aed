/*
 * Holds one day's broker trading for a symbol, with overall totals and the per-broker list, filled
 * by Gson.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills brokers from the JSON key "trades".
 */
data class BrokerTrade(
    val date: String?,
    val symbol: String?,
    val totalOverbuyVolK: Double?,
    val totalOversellVolK: Double?,
    val tradeVolumeRatio: Double?,
    @SerializedName("trades") val brokers: List<Broker>?
) {
    /**
     * Overbuy minus oversell, as in Broker.sumVolK: 10.0 and 4.0 give 6.0; null if either total is
     * null.
     */
    val totalOverSumVolK: Double? get() =
        if (totalOverbuyVolK != null && totalOversellVolK != null) totalOverbuyVolK - totalOversellVolK else null
}
