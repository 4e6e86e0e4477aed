/*
 * Turns a key function taking index and item into an index-only one by reading items[index].
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.select

private class ItemsIndexedKey(
    private val key: (index: Int, item: SymbolItem) -> Any,
    private val items: List<SymbolItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
