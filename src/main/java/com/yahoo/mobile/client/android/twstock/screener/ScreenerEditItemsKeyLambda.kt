package com.yahoo.mobile.client.android.twstock.screener

/**
 * Key lambda for the indexed screener list: passes the index and its item to [key].
 */
internal class ScreenerEditItemsKeyLambda(
    private val key: (Int, Any?) -> Any,
    private val items: List<ScreenerItem>
) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException before key is called.
     */
    override operator fun invoke(index: Int): Any {
        return key(
            index,
            items[index]
        )
    }
}
