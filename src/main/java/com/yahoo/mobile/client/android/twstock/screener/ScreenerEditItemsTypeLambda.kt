package com.yahoo.mobile.client.android.twstock.screener

/**
 * Content type lambda for the indexed screener list; no content type is used.
 */
internal class ScreenerEditItemsTypeLambda(
    private val items: List<ScreenerItem>
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? {
        // The lookup still throws for an out-of-range index, even though its result is discarded.
        items[index]
        return null
    }
}
