/*
 * Returns a copy whose symbols are reordered by the given field and direction. The input list
 * itself is not changed.
 */
@file:JvmName("SortedRelatedEtfSymbolKt")

package com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel

fun SortedRelatedEtfSymbol.sort(sortBy: SortedRelatedEtfSymbol.SortBy): SortedRelatedEtfSymbol {
    // Orders entries ascending. Names use String.compareTo, and percentage or totalAssetsM put
    // smaller values first.
    val comparator = Comparator<RelatedEtfSymbol> { a, b ->
        when (sortBy.field) {
            SortedRelatedEtfSymbol.SortBy.Field.Name -> a.name.compareTo(b.name)
            SortedRelatedEtfSymbol.SortBy.Field.InvestRate -> when {
                a.percentage == b.percentage -> 0
                a.percentage > b.percentage -> 1
                else -> -1
            }

            SortedRelatedEtfSymbol.SortBy.Field.TotalAsset -> when {
                a.totalAssetsM == b.totalAssetsM -> 0
                a.totalAssetsM > b.totalAssetsM -> 1
                else -> -1
            }
        }
    }
    val sortedSymbols = when (sortBy.order) {
        SortedRelatedEtfSymbol.SortBy.Order.Ascending -> symbols.sortedWith(comparator)
        // Descending reverses the comparator, not the result, so the stable sortedWith keeps ties
        // in input order. For example, percentages 3, 5a, 5b become 5a, 5b, 3.
        SortedRelatedEtfSymbol.SortBy.Order.Descending -> symbols.sortedWith(comparator.reversed())
    }
    return this.copy(symbols = sortedSymbols)
}
