/*
 * Holds a symbol with its related ETFs; every field is nullable.
 */
package com.yahoo.mobile.client.android.twstock.model

data class RelatedEtfResult(
    val symbol: String?,
    val name: String?,
    val etfs: List<Etf>?,
) {
    data class Etf(
        val symbol: String?,
        val name: String?,
        val investRate: String?,
        val totalAssetsM: String?,
    )
}
