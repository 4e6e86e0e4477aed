/*
 * Gives a lazy list a content type per index by applying contentType to the item at that index in
 * items.
 */
package com.yahoo.mobile.client.android.twstock.screener

class SavedScreenerContentTypeWrapper(
    private val contentType: ((ScreenerItem) -> Any?),
    private val items: List<ScreenerItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
