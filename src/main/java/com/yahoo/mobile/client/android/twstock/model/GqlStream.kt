/*
 * Pairs a page of news items with identifiers for further items.
 */
package com.yahoo.mobile.client.android.twstock.model

data class GqlStream(
        val news: List<NcpContentData>?,
        val more: List<More>?
) {
    data class More(
            val id: String?
    )
}
