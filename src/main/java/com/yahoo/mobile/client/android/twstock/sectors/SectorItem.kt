/*
 * Models the rows of a sector list as a closed set of item kinds, each with a fixed integer view
 * type. Grid items carry a sector and an action state, and the index variant also exposes its
 * quote's symbol through SymbolProvider. The companion map converts between item classes and view
 * types in both directions.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager

sealed class SectorItem{

    sealed class Grid(val baseSector: BaseSector, open val actionState: ActionState) : SectorItem() {

        enum class ActionState{
            Addable,
            Removable,
            None
        }

        data class SectorBasic(
            val sector: BaseSector,
            override val actionState: ActionState = ActionState.None
        ): Grid(sector, actionState)


        data class SectorIndex(
            val sector: Sector,
            val quoteBasic: QuoteBasic,
            override val actionState: ActionState = ActionState.None
        ): Grid(baseSector = sector, actionState = actionState), QuoteRegistryManager.SymbolProvider {
            /**
             * Delegates to quoteBasic, so the provided symbol always matches the quote held.
             */
            override val symbol: YSSymbol
                get() = quoteBasic.symbol
        }

    }

    data class PlaceHolder(val isBasic: Boolean) : SectorItem()

    data class Header(
        val title: String,
        val subTitle: String?,
        val isTopHeader: Boolean = false
    ): SectorItem()

    /**
     * Looks up the runtime class, so only the four mapped leaf classes match; any other class
     * yields UNDEFINED (-1).
     */
    val viewType: Int get() = mapping[this::class.java] ?: UNDEFINED

    /**
     * Forces every subclass to define equality; the data classes satisfy this from their
     * constructor properties.
     */
    abstract override fun equals(other: Any?): Boolean

    abstract override fun hashCode(): Int

    companion object{

        const val UNDEFINED = -1

        // maps each SectorItem class to its view type
        val mapping = mapOf<Class<out SectorItem>, Int>(
            Grid.SectorIndex::class.java to 0,
            Grid.SectorBasic::class.java to 1,
            PlaceHolder::class.java to 2,
            Header::class.java to 3
        )

        /**
         * Reverse lookup by scanning entries; an unmapped number such as -1 or 4 returns null.
         */
        fun getClazzFromViewType(viewType: Int): Class<out SectorItem>? = mapping.entries.firstOrNull {
            it.value == viewType
        }?.key

    }

}
