/*
 * Holds what a screener results table shows: column titles, one row per quoted symbol, an optional
 * update time and optional lists of symbols added or removed since a last visit. createRowDataList
 * turns screener quotes into rows, building each symbol on the IO dispatcher and flagging whether
 * it is already in a portfolio.
 */
package com.yahoo.mobile.client.android.twstock.screener

import android.os.Parcelable
import com.yahoo.mobile.client.android.twstock.model.ScreenerSymbolQuote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize

data class ScreenerTableData(
    val columnTitles: List<String>,
    val rowDataList: List<RowData>,
    val updateTime: String? = null,
    val changedSymbols: ChangedSymbols? = null
) {

    @Parcelize
    data class ChangedSymbols(
        val screenerTitle: String,
        val addedSymbols: List<Symbol>,
        val removedSymbols: List<Symbol>,
        val lastVisitedTime: String?
    ) : Parcelable {
        @Parcelize
        data class Symbol(
            val ysSymbol: YSSymbol,
            val displaySymbol: String,
            val name: String,
            val isAdded: Boolean? = null
        ) : Parcelable
    }

    companion object {
        /**
         * Input order is kept, less any dropped entries; a caller must be in a coroutine.
         */
        suspend fun createRowDataList(screenerSymbols: List<ScreenerSymbolQuote>): List<RowData> {
            return screenerSymbols.mapNotNull { symbolQuote ->
                // Quotes without a symbol are skipped
                if (symbolQuote.quote?.symbol == null) return@mapNotNull null
                val ysSymbol =
                    withContext(Dispatchers.IO) { YSSymbol.create(symbolQuote.quote.symbol) }
                // A null rows list becomes empty, so every row's extra is non-null.
                RowData(
                    QuoteBasic(ysSymbol),
                    symbolQuote.rows ?: emptyList(),
                    PortfolioManager.isInPortfolios(ysSymbol)
                )
            }
        }
    }

    data class RowData(
        val quoteBasic: QuoteBasic,
        val extra: List<String> = emptyList(),
        val isAdded: Boolean = false
    ) : QuoteRegistryManager.SymbolProvider {
        /**
         * Reads through quoteBasic, so the registry always sees the same symbol the row's quote
         * was built from.
         */
        override val symbol: YSSymbol
            get() = quoteBasic.symbol
    }
}
