/*
 * Models river data as a nullable list of dated, per-symbol entries plus a selected type index,
 * with a validity check computed over the entries.
 */
package com.yahoo.mobile.client.android.twstock.qsp.river

data class RiverUiModel(
    val rivers: List<Rivers>?,
    val selectedTypeIndex: Int
) {
    // Valid when at least one entry carries both river values and prices.
    val isValid: Boolean
        get() = !rivers.isNullOrEmpty() && rivers.any {
            // A null or empty list fails before the scan, and entries carrying only one of the two
            // series do not count.
            it?.river?.riversValue != null && it.river?.prices != null
        }

    data class Rivers(
        val date: String?,
        val symbol: String?,
        val avgPrice: String?,
        val river: River?
    ) {
        data class River(
            val prices: List<Double>?,
            val additionalColumnValue: String?,
            val riversValue: List<Double>?
        )
    }
}
