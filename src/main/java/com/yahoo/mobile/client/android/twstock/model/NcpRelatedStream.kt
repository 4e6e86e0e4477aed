/*
 * Nullable wrapper whose related content stream reuses NcpStream's BlendedStream shape.
 */
package com.yahoo.mobile.client.android.twstock.model

data class NcpRelatedStream(
    val data: Data?
) {
    data class Data(
        val relatedContentStream: NcpStream.Data.BlendedStream?
    )
}
