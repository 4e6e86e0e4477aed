/*
 * Models a nested URL-shortening response.
 */
package com.yahoo.mobile.client.android.twstock.model

data class ShortenUrlResult(
    val data: Data?,
) {
    data class Data(
        val shortenedUrl: ShortenedUrl?
    ) {
        data class ShortenedUrl(
            val originalUrl: String?,
            val shortenedUrl: String?,
        )
    }

    /**
     * Flattens the nesting and is null if any level is missing.
     */
    val shortenedUrl: String? get() = data?.shortenedUrl?.shortenedUrl
}
