/*
 * Holds a sector name plus two flags for surpassing that sector and the whole market.
 */
package com.yahoo.mobile.client.android.twstock.model

data class SymbolSectorMarketPK(
    val sectorName: String,
    val surpassSector: Boolean,
    val surpassMarket: Boolean
)
