/*
 * Content-type function that returns null for any item it gets.
 */
package com.yahoo.mobile.client.android.twstock.screener

object PredefinedScreenerNullContentType : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? = null
}
