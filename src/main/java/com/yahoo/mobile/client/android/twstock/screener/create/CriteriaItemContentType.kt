/*
 * Gives every index a null content type, though an out-of-range index still throws.
 */
package com.yahoo.mobile.client.android.twstock.screener.create

internal class CriteriaItemContentType(private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
