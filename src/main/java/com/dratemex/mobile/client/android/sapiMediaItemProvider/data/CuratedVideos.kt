package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

/**
 * Encapsulated API response JsonObject for [CuratedVideos]
 */
@InternalApi
internal data class CuratedVideos constructor(
        @SerializedName("streamInfo") val streamInfo: StreamInfo = StreamInfo(),
        @SerializedName("listInfo") val listInfo: ListInfo = ListInfo(),
        @SerializedName("stream") val stream: List<Stream> = emptyList(),
        @SerializedName("expId") val expID: String = "",
        @SerializedName("nextPage") val nextPage: Boolean = false,
        @SerializedName("remainingUuidCount") val remainingUUIDCount: Double = 0.0,
        @SerializedName("pagination") val pagination: Pagination = Pagination()
) {
    /**
     * Function to check if the API response object [CuratedVideos] is null or empty.
     */
    fun curatedVideoIsNullOrEmpty(): Boolean {
        // Gson can still put null into this non-null field when the JSON holds an explicit null,
        // so the null check is kept alongside the empty check.
        return stream.isNullOrEmpty()
    }

    /**
     * Function for returning [CuratedVideos] stream size.
     */
    fun curatedVideoSize(): Int {
        // This is 0 when the response carried no streams and the default empty list is used.
        return stream.size
    }
}
