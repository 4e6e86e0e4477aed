/*
 * Holds table layout sizes: column count, section row counts and large-row positions.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

data class SymbolPkTableUiSpec(
    val columnSize: Int,
    val sectionRowCounts: List<Int>,
    val largeRowIndices: List<Pair<Int, Int>>
)
