/*
 * Bundles nullable total and count with a non-null list of region symbols.
 */
package com.yahoo.mobile.client.android.twstock.model

data class EtfRegionResult(
    val total: Int?,
    val count: Int?,
    val symbols: List<EtfRegionSymbol>
)
