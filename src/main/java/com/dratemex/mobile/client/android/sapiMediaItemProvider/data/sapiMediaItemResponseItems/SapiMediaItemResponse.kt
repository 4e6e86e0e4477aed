package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems

import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotations.VideoAnnotationDetails
import com.google.gson.annotations.SerializedName

/**
 * The video API's answer for media items: one entry per id asked for, in the order asked.
 */
class SapiMediaItemResponse(
    @SerializedName("items") val items: List<Item>? = null
) {

    /**
     * One video: its status ("100" when it can be played), what the player shows of it and the
     * URL it streams from.
     */
    class Item(
        @SerializedName("id") val id: String? = null,
        @SerializedName("status") val status: String? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("posterUrl") val posterUrl: String? = null,
        @SerializedName("duration") val duration: Int? = null,
        @SerializedName("provider") val provider: String? = null,
        @SerializedName("publishTime") val publishTime: String? = null,
        @SerializedName("articleUrl") val articleUrl: String? = null,
        @SerializedName("streamUrl") val streamUrl: String? = null,
        @SerializedName("annotation") val annotation: VideoAnnotationDetails? = null
    )

    /**
     * The answer's videos as media items, each asked for again by its own id.
     */
    fun toMediaItems(): List<SapiMediaItem> = items.orEmpty().map { item ->
        SapiMediaItem().apply {
            id = item.id
            mediaItemIdentifier = SapiMediaItemIdentifier.builder().id(item.id).build()
            statusCode = item.status
            metaData = SapiMetaData(
                title = item.title,
                description = item.description,
                posterUrl = item.posterUrl,
                duration = item.duration,
                providerName = item.provider,
                publishTime = item.publishTime,
                articleUrl = item.articleUrl
            )
            source = DefaultMediaItem.UrlSource(item.streamUrl)
            videoAnnotationDetails = item.annotation
        }
    }

    /**
     * Told each time an IMA ad break delegate is made for a media item of the answer.
     */
    interface IMASapiBreakFactory {
        fun onIMASapiBreakResolved()
    }
}
