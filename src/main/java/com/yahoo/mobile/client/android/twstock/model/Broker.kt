/*
 * Holds one broker's buy and sell volumes and rank, all nullable.
 */
package com.yahoo.mobile.client.android.twstock.model

data class Broker(
    val id: String?,
    val name: String?,
    val buyVolK: Double?,
    val sellVolK: Double?,
    val rank: Int?
) {
    /**
     * Buy minus sell, not a sum: buyVolK 5.0 and sellVolK 2.0 give 3.0; null when either side is
     * missing.
     */
    val sumVolK: Double? get() =
        if (buyVolK != null && sellVolK != null) buyVolK - sellVolK else null
}
