/*
 * Holds one ETF region entry as a nullable id and name.
 */
package com.yahoo.mobile.client.android.twstock.model

data class EtfRegionSymbol(
    val id: String?,
    val name: String?
)
