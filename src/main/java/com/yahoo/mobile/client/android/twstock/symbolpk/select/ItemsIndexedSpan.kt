/*
 * Turns a span function that needs the item into the grid's index-only span form. It looks up
 * items[index] and passes the scope and index through unchanged.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.select

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class ItemsIndexedSpan(
    private val span: (LazyGridItemSpanScope, index: Int, item: SymbolItem) -> GridItemSpan,
    private val items: List<SymbolItem>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span.invoke(scope, index, items[index])
}
