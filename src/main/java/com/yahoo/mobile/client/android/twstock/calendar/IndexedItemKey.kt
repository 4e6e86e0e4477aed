/*
 * Adapts a key function that takes an index and its item into an index-only key lookup.
 */
package com.yahoo.mobile.client.android.twstock.calendar

internal class IndexedItemKey(
    private val key: ((Int, Any) -> Any),
    private val items: List<Any>,
) :
    (Int) -> Any {
    override fun invoke(p1: Int): Any {
        return key(p1, items[p1])
    }
}
