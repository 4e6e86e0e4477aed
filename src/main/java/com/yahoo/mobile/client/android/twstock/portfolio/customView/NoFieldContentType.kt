/*
 * A content type function that ignores its item and always returns null.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.customView

object NoFieldContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? =
        null
}
