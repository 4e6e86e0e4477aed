/*
 * Carries a ticker list from the data layer, with every field nullable.
 */
package com.yahoo.mobile.client.android.twstock.model

data class TickerList(
    val symCount: Int?,
    val symbolConversions: List<Ticker>?
) {
    /**
     * Any field may be null here; toTickerEntityList drops a ticker lacking any field except
     * msgBoardId.
     */
    data class Ticker(
        val id: String?,
        val systexId: String?,
        val canonicalId: String?,
        val name: String?,
        val exchangeId: String?,
        val sectorId: String?,
        val msgBoardId: String?
    )
}
