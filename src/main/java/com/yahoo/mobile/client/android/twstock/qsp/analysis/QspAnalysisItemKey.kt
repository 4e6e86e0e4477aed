/*
 * Turns an item-based key function into an index-based one over items.
 */
package com.yahoo.mobile.client.android.twstock.qsp.analysis

internal class QspAnalysisItemKey(private val key: (Any?) -> Any, private val items: List<Any?>)
    : (Int) -> Any {

    override fun invoke(index: Int) = key.invoke(items[index])
}
