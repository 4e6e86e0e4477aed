package com.yahoo.mobile.client.android.twstock.calendar

internal class IndexedItemType(private val items: List<Any>) : (Int) -> Any? {
    // Items share no content type; the lookup still checks the index.
    override fun invoke(p1: Int): Any? {
        // An out-of-range index throws here instead of yielding null.
        items[p1]
        return null
    }
}
