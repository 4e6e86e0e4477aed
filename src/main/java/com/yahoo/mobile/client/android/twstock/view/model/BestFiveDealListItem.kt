/*
 * Models the bid and ask rows of a five-level deal list, with a companion that maps each row class
 * to an integer view type and back.
 */
package com.yahoo.mobile.client.android.twstock.view.model

import com.yahoo.mobile.client.android.twstock.model.FormatType
import com.yahoo.mobile.client.android.twstock.model.Quote

sealed class BestFiveDealListItem {

    companion object {
        const val UNDEFINED = -1

        val mapping: Map<Class<out BestFiveDealListItem>, Int> = mapOf(
            BestFiveDealListItem.BidDeal::class.java to 0,
            BestFiveDealListItem.AskDeal::class.java to 1
        )

        /**
         * Does the reverse of mapping: it scans the entries for the value equal to viewType, so 1
         * yields AskDeal.
         */
        fun getClazzFromViewType(viewType: Int): Class<out BestFiveDealListItem>? =
            mapping.entries.first { it.value == viewType }.key
    }

    /**
     * Looks up the runtime class, so a BidDeal reports 0 and an unmapped class reports UNDEFINED.
     */
    val viewType: Int
        get() = mapping[this::class.java] ?: UNDEFINED

    abstract override fun equals(other: Any?): Boolean

    abstract override fun hashCode(): Int

    data class BidDeal(
        val volume: Int?, val price: Double?,
        val formatType: FormatType?,
        val change: Quote.Change?,
        val barPercent: Float
    ) : BestFiveDealListItem()

    data class AskDeal(
        val volume: Int?, val price: Double?,
        val formatType: FormatType?,
        val change: Quote.Change?,
        val barPercent: Float
    ) : BestFiveDealListItem()
}
