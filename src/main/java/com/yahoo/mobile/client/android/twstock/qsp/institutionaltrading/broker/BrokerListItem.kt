/*
 * Models one broker row as either an overbuy or an oversell data class with the same nullable
 * fields. It maps each subclass to a fixed int view type, and maps that int back to the subclass,
 * for the adapter.
 */
package com.yahoo.mobile.client.android.twstock.qsp.institutionaltrading.broker

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
sealed class BrokerListItem {

    /**
     * The abstract equals and hashCode below force each subclass to supply value equality, which
     * the adapter's content diff relies on.
     */
    abstract val name: String?
    abstract val buy: Double?
    abstract val sell: Double?
    abstract val sum: Double?
    abstract val percentage: Double?

    abstract override fun equals(other: Any?): Boolean

    abstract override fun hashCode(): Int

    /**
     * Looks up the runtime subclass, and a class absent from mapping gets UNDEFINED.
     */
    fun getViewType() = mapping[this::class.java] ?: UNDEFINED

    data class BrokerOverbuy(
        override val name: String? = null,
        override val buy: Double? = null,
        override val sell: Double? = null,
        override val sum: Double? = null,
        override val percentage: Double? = null
    ) : BrokerListItem()

    data class BrokerOversell(
        override val name: String? = null,
        override val buy: Double? = null,
        override val sell: Double? = null,
        override val sum: Double? = null,
        override val percentage: Double? = null
    ) : BrokerListItem()

    companion object {

        const val UNDEFINED = -1

        private val mapping = mapOf(
            BrokerOverbuy::class.java to 0,
            BrokerOversell::class.java to 1
        )

        fun getMapping() = mapping

        fun getClazzFromViewType(viewType: Int): Class<out BrokerListItem>? {
            // first throws NoSuchElementException when no entry matches, for example for
            // UNDEFINED, so the nullable return type is never actually null.
            return getMapping().entries.first { it.value == viewType }.key
        }
    }
}
