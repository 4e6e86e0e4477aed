/*
 * Holds a nullable list of per-symbol entries; each entry carries a date, symbol and average price
 * as strings plus a nested River of price, PER and PBR series. No field has a default, so every
 * value must be passed and null-checked.
 */
package com.yahoo.mobile.client.android.twstock.model

data class Rivers(val rivers: List<RiverEntry>?) {
    data class RiverEntry(
            val date: String?,
            val symbol: String?,
            val avgPrice: String?,
            val river: River?) {

        // Printed under the "Rivers" label rather than the class name
        override fun toString(): String =
                "Rivers(date=$date, symbol=$symbol, avgPrice=$avgPrice, river=$river)"

        /**
         * The prices, pers and pbrs series are three separate lists, and nothing here checks that
         * their lengths match.
         */
        data class River(
                val prices: List<Double>?,
                val epsAcc4Q: String?,
                val pers: List<Double>?,
                val bps1Q: String?,
                val pbrs: List<Double>?)
    }
}
