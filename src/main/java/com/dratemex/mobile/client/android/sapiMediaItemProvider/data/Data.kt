package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.google.gson.annotations.SerializedName
import com.dratemex.mobile.client.android.InternalApi

@InternalApi
internal data class Data (
        @SerializedName("curatedVideos")
        val curatedVideos: CuratedVideos = CuratedVideos(),
        @SerializedName("relatedVideos")
        val relatedVideos: RelatedVideos = RelatedVideos()
) {
    /**
     * Function returns the size of API response object [CuratedVideos]
     */
    fun curatedVideoSize(): Int {
        return curatedVideos.curatedVideoSize()
    }

    /**
     * Function returns the size of API response object [RelatedVideos]
     */
    fun relatedVideoSize(): Int {
        return relatedVideos.relatedVideosSize()
    }

    /**
     * Function checks if both the API response object [CuratedVideos] & [RelatedVideos] are missing i.e. null or empty
     * @return true if both are missing otherwise return false.
     */
    fun isRelatedAndCuratedVideoMissing(): Boolean =
            curatedVideos.curatedVideoIsNullOrEmpty() && relatedVideos.isRelatedVideoNullOrEmpty()

    /**
     * Function will first check for available [RelatedVideos], if not will check [CuratedVideos].
     * @return Return the available object or else default [emptyList].
     */
    fun getRelatedOrCuratedVideo(): List<Stream> {
        // Related videos take priority. When both lists have items, the curated list is never
        // returned.
        return if (relatedVideoSize() > 0) {
            relatedVideos.stream
        } else if (curatedVideoSize() > 0) {
            curatedVideos.stream
        } else {
            // The result is empty rather than null when neither list has items, so callers can
            // iterate without a check.
            emptyList()
        }
    }
}
