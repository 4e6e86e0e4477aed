/*
 * Holds a list of related ETF symbols with the field and direction used to order them; by default
 * the order is invest rate, highest first.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel

data class SortedRelatedEtfSymbol(
    val symbols: List<RelatedEtfSymbol>,
    val sortedBy: SortBy = SortBy.DEFAULT,
) {
    data class SortBy(
        val field: Field,
        val order: Order
    ) {
        enum class Field {
            Name,
            InvestRate,
            TotalAsset
        }

        enum class Order {
            Ascending,
            Descending
        }

        companion object {
            val DEFAULT = SortBy(Field.InvestRate, Order.Descending)
        }
    }
}
