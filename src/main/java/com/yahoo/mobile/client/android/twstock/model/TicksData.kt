/*
 * Pairs one symbol with its list of ticks.
 */
package com.yahoo.mobile.client.android.twstock.model

data class TicksData(
    val symbol: YSSymbol,
    val ticks: List<Tick>,
)
