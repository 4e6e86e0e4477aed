/*
 * Chooses the field and direction for sorting related ETFs, and the default lists the highest
 * invest rate first.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel

data class SortBy(
    val field: Field,
    val order: Order
) {
    companion object {
        val DEFAULT = SortBy(Field.InvestRate, Order.Descending)
    }

    enum class Field {
        Name,
        InvestRate,
        TotalAsset
    }

    enum class Order {
        Ascending,
        Descending
    }
}
