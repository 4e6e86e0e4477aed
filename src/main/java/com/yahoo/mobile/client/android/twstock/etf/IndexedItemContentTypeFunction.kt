/*
 * Maps every valid index of items to a null content type, and an out-of-range index throws.
 */
package com.yahoo.mobile.client.android.twstock.etf

private class IndexedItemContentTypeFunction(
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
