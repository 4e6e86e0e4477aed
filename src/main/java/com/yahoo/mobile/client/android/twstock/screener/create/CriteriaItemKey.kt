/*
 * Turns a two-argument key function into an index-only one by looking up items[index].
 */
package com.yahoo.mobile.client.android.twstock.screener.create

internal class CriteriaItemKey(private val key: (Int, Any) -> Any, private val items: List<Any>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
