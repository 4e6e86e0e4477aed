/*
 * Wraps a nullable Data whose contents list pairs each id and type with an NcpContentData payload.
 */
package com.yahoo.mobile.client.android.twstock.model

data class NcpContent(
    val data: Data?
) {
    data class Data(
        val contents: List<ContentWrapper>?
    ) {
        data class ContentWrapper(
            val id: String?,
            val type: String?,
            val content: NcpContentData?
        )
    }
}
