/*
 * A content-type function that gives null for every item.
 */
package com.yahoo.mobile.client.android.twstock.qsp.analysis

internal class QspAnalysisNoContentType : (Any?) -> Any? {

    override fun invoke(item: Any?) = null
}
