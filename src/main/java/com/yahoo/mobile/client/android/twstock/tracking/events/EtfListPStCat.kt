/*
 * Models the ETF list categories as rank or region variants that each pair a fixed prefix with a
 * category id.
 */
package com.yahoo.mobile.client.android.twstock.tracking.events

sealed class EtfListPStCat(
    open val catId: String
) {
    abstract val prefix: String

    class TwRank(override val catId: String) : EtfListPStCat(catId) {
        override val prefix: String = "tw-etf-rank"
    }

    class TwRegion(override val catId: String) : EtfListPStCat(catId) {
        override val prefix: String = "tw-etf-region"
    }

    /**
     * For example, TwRegion with catId 3 gives tw-etf-region-3.
     */
    val trackingValue: String get() = "$prefix-$catId"
}
