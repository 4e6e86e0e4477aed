/*
 * Models one content item as nested data classes whose fields are all nullable, grouping URLs,
 * provider, author, body, tickers and thumbnail; Thumbnail alone adds logic, choosing an image URL
 * by resolution tag.
 */
package com.yahoo.mobile.client.android.twstock.model

/**
 * description, storyBody, body and finance default to null; every other property must be passed,
 * even as null.
 */
data class NcpContentData(
    val id: String?,
    val title: String?,
    val contentType: String?,
    val canonicalUrl: CanonicalUrl?,
    val clickThroughUrl: ClickThroughUrl?,
    val provider: Provider?,
    val author: Author?,
    val modifiedTime: String?,
    val pubDate: String?,
    val description: String? = null,
    val summary: String?,
    val storyBody: String? = null,
    val body: Body? = null,
    val finance: Finance? = null,
    val providerContentUrl: String?,
    val thumbnail: Thumbnail?,
) {

    /**
     * contentType is a plain String, so these values are compared against it, not enforced by its
     * type.
     */
    companion object {
        const val TYPE_WEBPAGE = "WEBPAGE"
        const val TYPE_STORY = "STORY"
        const val TYPE_VIDEO = "VIDEO"
    }

    data class CanonicalUrl(
        val url: String?,
    )
    data class ClickThroughUrl(
        val url: String?,
    )

    data class Provider(
        val displayName: String?,
        val id: String?,
        val url: String?,
        val sourceId: String?,
    )

    data class Author(
        val id: String?,
        val displayName: String?,
        val alias: String?,
    )

    data class Body(
        val markup: String?,
    )

    data class Finance(
        val stockTickers: List<StockTicker>?,
    ) {
        data class StockTicker(
            val symbol: String?,
        )
    }

    data class Thumbnail(
        val originalUrl: String?,
        val originalHeight: Int?,
        val originalWidth: Int?,
        val resolutions: List<Resolution>?,
    ) {
        // Falls back to the original URL when no resolution with the tag has a URL.
        fun getUrlByTag(tag: String): String? {
            // Only the first resolution with an equal tag is checked; if its url is null,
            // originalUrl is returned even when a later match has one.
            return resolutions?.firstOrNull { it.tag == tag }?.url ?: originalUrl
        }

        data class Resolution(
            val url: String?,
            val width: Int?,
            val height: Int?,
            val tag: String?,
        )
    }
}
