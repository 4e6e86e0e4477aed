package com.yahoo.mobile.client.android.twstock.settings

/**
 * A row's key comes from the caller's key function, given the index and that row's item.
 */
class ContentItemsIndexedKey(private val key: (Int, Any) -> Any, private val items: List<Any>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
