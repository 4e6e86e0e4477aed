/*
 * Returns null for every valid index; an out-of-range index throws from items[index].
 */
package com.yahoo.mobile.client.android.twstock.symbolpk.select

private class ItemsIndexedType(
    private val items: List<SymbolItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
