/*
 * Nested nullable model of a blended stream response. Gson maps the JSON "stream" key into the raw
 * list, and the public stream getter drops null items. Pagination carries the counts and uuids
 * that are sent back to ask for the next page.
 */
package com.yahoo.mobile.client.android.twstock.model

import com.google.gson.annotations.SerializedName

data class NcpStream(
    val data: Data?
) {
    data class Data(
        val blendedStream: BlendedStream?
    ) {
        data class BlendedStream(
            @SerializedName("stream")
            private val _stream: List<StreamItem?>?,
            val pagination: Pagination?
        ) {
            /**
             * Builds a new filtered list on every access rather than storing one.
             */
            val stream: List<StreamItem>?
                get() = _stream?.filterNotNull()

            data class StreamItem(
                val id: String?,
                val contentType: String?,
                val type: String?,
                val content: NcpContentData?
            )

            data class Pagination(
                val requestedCount: Int?,
                val remainingCount: Int?,
                val uuids: String?
            )
        }
    }
}
