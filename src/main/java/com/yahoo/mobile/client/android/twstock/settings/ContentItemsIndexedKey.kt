package com.yahoo.mobile.client.android.twstock.settings

/**
 * Row p1's key comes from the caller's key function, given the index and that row's item.
 */
class ContentItemsIndexedKey(private val key: (Int, Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(p1: Int): Any {
        return key(p1, items[p1])
    }
}
