/*
 * Describes one purchasable base plan: its id, offer token, whole-number price and a billing
 * period that may be null.
 */
package com.yahoo.mobile.client.android.twstock.subscription

data class StockBasePlan(
    val id: String,
    val offerToken: String,
    val price: Int,
    val period: Period?
) {

    enum class Period {
        Monthly,
        Yearly
    }

    companion object {

        /**
         * Only "P1M" and "P1Y" are recognised; any other period string yields null.
         */
        fun parseBasePricePeriod(period: String) = when (period) {
            "P1M" -> Period.Monthly
            "P1Y" -> Period.Yearly
            else -> null
        }
    }
}
