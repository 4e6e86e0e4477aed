/*
 * Turns an (index, item) key lambda into an index-only key by first reading items[index].
 */
package com.yahoo.mobile.client.android.twstock.etf

private class IndexedItemKeyFunction(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
