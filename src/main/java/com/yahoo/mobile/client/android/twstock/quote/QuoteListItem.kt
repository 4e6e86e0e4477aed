/*
 * Models the rows of a quote list as a sealed type: a Quote wraps a QuoteBasic with an added flag,
 * and LoadMore is a single footer. Each row supplies a symbol for
 * QuoteRegistryManager.SymbolProvider, which is null for LoadMore. Each row also derives the
 * viewType that the adapter switches on. The abstract equals and hashCode make every subclass
 * define equality, and list diffing depends on it.
 */
package com.yahoo.mobile.client.android.twstock.quote

import androidx.core.util.ObjectsCompat
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

sealed class QuoteListItem : QuoteRegistryManager.SymbolProvider {

    data class Quote(val quoteBasic: QuoteBasic, val isAdded: Boolean) : QuoteListItem() {
        override val symbol: YSSymbol get() = quoteBasic.symbol
    }

    object LoadMore : QuoteListItem() {
        override val symbol: YSSymbol? get() = null

        override fun equals(other: Any?): Boolean = other is LoadMore

        /**
         * The hash is built from a fixed constant, so every LoadMore hashes the same, which
         * matches equals treating any LoadMore as equal.
         */
        override fun hashCode(): Int = ObjectsCompat.hash(LOADMORE)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    companion object {
        const val TW_QUOTE = 0
        const val INTL_QUOTE = 1
        const val LOADMORE = 2
    }

    val viewType: Int
        get() = when (this) {
            is QuoteListItem.Quote -> {
                // International symbols use the international row layout. All other quotes use the
                // local layout.
                if (symbol.isIntl) {
                    INTL_QUOTE
                } else {
                    TW_QUOTE
                }
            }
            QuoteListItem.LoadMore -> {
                LOADMORE
            }
        }

    abstract override fun equals(other: Any?): Boolean
    abstract override fun hashCode(): Int
}
