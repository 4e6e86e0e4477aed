/*
 * Gives a lazy list a key per index by applying key to the item at that index.
 */
package com.yahoo.mobile.client.android.twstock.screener

class PredefinedScreenerKeyWrapper(
    private val key: (ScreenerItem) -> Any,
    private val items: List<ScreenerItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
