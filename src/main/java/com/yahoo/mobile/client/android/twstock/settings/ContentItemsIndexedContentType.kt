package com.yahoo.mobile.client.android.twstock.settings

class ContentItemsIndexedContentType(private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        // The lookup only enforces the index bound; every row reports a null content type.
        items[p1]
        return null
    }
}
