/*
 * Turns an item-based content-type function into an index-based one over items.
 */
package com.yahoo.mobile.client.android.twstock.qsp.analysis

internal class QspAnalysisItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {

    override fun invoke(index: Int) = contentType(items[index])
}
