/*
 * Models the rows of an add-holding list as a sealed hierarchy and maps each row class to an
 * integer view type and back through one shared table, so both directions stay consistent.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.addholding

import androidx.core.util.ObjectsCompat

sealed class AddHoldingItem {
    data class Portfolio(
        val id: Int,
        val name: String,
        val status: Status,
        val capacity: String,
        val expectingHoldingsCount: Int,
    ) : AddHoldingItem() {
        enum class Status {
            Added, Unadded, Disabled
        }
    }

    object CreatePortfolio : AddHoldingItem() {
        override fun equals(other: Any?): Boolean {
            return other is CreatePortfolio
        }

        // Hashes the class rather than the instance, since hashing `this` would recurse into hashCode()
        override fun hashCode(): Int {
            return ObjectsCompat.hash(javaClass)
        }
    }

    /**
     * Keyed on the runtime class, so a subclass missing from mapping yields UNDEFINED; Portfolio
     * gives 0.
     */
    val viewType: Int
        get() = mapping[javaClass] ?: UNDEFINED

    /**
     * Abstract equals and hashCode make every subclass supply its own; the data class generates
     * them, the object writes them.
     */
    abstract override fun equals(other: Any?): Boolean

    abstract override fun hashCode(): Int

    companion object {
        const val UNDEFINED = -1

        val mapping = mapOf<Class<out AddHoldingItem>, Int>(
            Pair(Portfolio::class.java, 0),
            Pair(CreatePortfolio::class.java, 1),
        )

        /**
         * Linear search returning the first class with that value; an unknown type such as -1
         * returns null.
         */
        fun getClazzFromViewType(viewType: Int): Class<out AddHoldingItem>? {
            return mapping.entries.find { it.value == viewType }?.key
        }
    }
}
