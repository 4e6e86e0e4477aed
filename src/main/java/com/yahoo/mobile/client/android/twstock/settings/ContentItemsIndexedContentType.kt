/*
 * Returns null for every index after reading items[index], which throws when out of range.
 */
package com.yahoo.mobile.client.android.twstock.settings

class ContentItemsIndexedContentType(private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
