/*
 * Returns a new list ordered by the chosen field and direction, and leaves the receiver as it was.
 * One ascending comparator is built per field, and descending order reverses it. Because
 * sortedWith is stable, ties keep their input order either way.
 */
@file:JvmName("RelatedEtfSymbolKt")

package com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel

fun List<RelatedEtfSymbol>.sort(sortBy: SortBy): List<RelatedEtfSymbol> {
    val comparator = Comparator<RelatedEtfSymbol> { p0, p1 ->
        when (sortBy.field) {
            SortBy.Field.Name -> {
                // String.compareTo orders names by character code and is case-sensitive.
                p0.name.compareTo(p1.name)
            }
            SortBy.Field.InvestRate -> {
                when {
                    p0.percentage == p1.percentage -> 0
                    p0.percentage > p1.percentage -> 1
                    else -> -1
                }
            }
            SortBy.Field.TotalAsset -> {
                when {
                    // For example, 120.0 against 80.0 returns 1, so 80.0 comes first when
                    // ascending.
                    p0.totalAssetsM == p1.totalAssetsM -> 0
                    p0.totalAssetsM > p1.totalAssetsM -> 1
                    else -> -1
                }
            }
        }
    }

    return when (sortBy.order) {
        SortBy.Order.Ascending -> {
            this.sortedWith(comparator)
        }
        SortBy.Order.Descending -> {
            val reversedComparator = comparator.reversed()
            this.sortedWith(reversedComparator)
        }
    }
}
