/*
 * Wraps a stream URL as a MediaItem with no video API behind it. The id defaults to the URL, the
 * source is a UrlSource over the URL, and the identifier is a UrlIdentifier over the id. The
 * shared Delegate answers each request by passing the item itself straight to the response
 * listener. Source, metadata and identifier are not parceled and are rebuilt on unparceling.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base

import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier
import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * A media item played straight from a stream URL, with no video API behind it: its delegate
 * answers each request with the item itself.
 */
@Parcelize
class DefaultMediaItem(
    private val url: String?,
    private val mediaType: String,
    private var itemId: String? = url,
    private var customInfo: MutableMap<String, String> = HashMap(),
    private val breaks: MutableList<Break<*>> = ArrayList(),
    private var sourceExpirationTime: Long = 0
) : MediaItem<Break<*>, Source<*>, MediaItemIdentifier, MediaItemDelegate<*, *, *>, MetaData, AdsDelegate<*>> {

    /**
     * This field is not written to the parcel, so unparceling rebuilds it from url, and a source
     * set through setSource is lost after a parcel round trip.
     */
    @IgnoredOnParcel
    private var source: Source<*> = UrlSource(url)

    /**
     * Starts null and is not parceled, so metadata set through setMetaData is null again after
     * unparceling.
     */
    @IgnoredOnParcel
    private var metaData: MetaData? = null

    /**
     * Built from itemId at construction. setId changes itemId but not this identifier, so getId
     * and the identifier's id can differ until setMediaItemIdentifier is called.
     */
    @IgnoredOnParcel
    private var identifier: MediaItemIdentifier = UrlIdentifier(itemId)

    override fun getId(): String? = itemId

    /**
     * The copy keeps url, type and id, but its custom info and breaks start empty, its source
     * expiry is 0 and its source is rebuilt from url.
     */
    override fun getCopyWithIdentifierOnly(): MediaItem<*, *, *, *, *, *> = DefaultMediaItem(url, mediaType, itemId)

    override fun getMetaData(): MetaData? = metaData

    override fun getExoMediaId(): String? = null

    override fun getType(): String = mediaType

    override fun getSource(): Source<*> = source

    override fun getSourceExpirationTime(): Long = sourceExpirationTime

    override fun getMediaItemIdentifier(): MediaItemIdentifier = identifier

    override fun getMediaItemDelegate(): MediaItemDelegate<*, *, *> = Delegate

    override fun getAdsDelegate(): AdsDelegate<*>? = null

    override fun getCustomInfo(): MutableMap<String, String> = customInfo

    override fun getDebugInfo(): Map<String, Any> = emptyMap()

    override fun getBreaks(): MutableList<Break<*>> = breaks

    /**
     * Inserts at the given index and shifts later breaks; with the default ArrayList, an index
     * below 0 or above the size throws IndexOutOfBoundsException.
     */
    override fun addBreak(adBreakIndex: Int, adBreak: Break<*>) {
        breaks.add(adBreakIndex, adBreak)
    }

    /**
     * Removes every break equal to any in the given list, matched by equals.
     */
    override fun removeBreaks(adBreaks: List<Break<*>>) {
        breaks.removeAll(adBreaks)
    }

    override fun addBreaks(adBreaks: List<Break<*>>) {
        breaks.addAll(adBreaks)
    }

    @Deprecated("")
    override fun setMetaData(metaData: MetaData?) {
        this.metaData = metaData
    }

    @Deprecated("")
    override fun setId(id: String?) {
        itemId = id
    }

    @Deprecated("")
    override fun setSource(source: Source<*>) {
        this.source = source
    }

    @Deprecated("")
    override fun setSourceExpirationTime(sourceExpirationTime: Long) {
        this.sourceExpirationTime = sourceExpirationTime
    }

    @Deprecated("")
    override fun setMediaItemIdentifier(mediaItemIdentifier: MediaItemIdentifier) {
        identifier = mediaItemIdentifier
    }

    @Deprecated("")
    override fun setCustomInfo(customInfo: MutableMap<String, String>) {
        this.customInfo = customInfo
    }

    class UrlSource(private val url: String?) : Source<SourceItem<*>> {
        override fun getStreamingUrl(): String? = url
        override fun getManifest(): String? = null
        override fun getSourceItemList(): List<SourceItem<*>> = emptyList()
    }

    /**
     * As a data class, two identifiers with the same id are equal. The breadcrumb reads "url="
     * followed by the id, which is the URL unless another id was given.
     */
    private data class UrlIdentifier(private val url: String?) : MediaItemIdentifier {
        override fun getId(): String? = url
        override fun getBreadcrumb(): String = "url=$url"
    }

    /** Answers at once with the item asked for; there is nothing to fetch or cancel. */
    private object Delegate : MediaItemDelegate<DefaultMediaItem, Any, MediaItemRequest> {
        private val noRequest = MediaItemRequest { }

        override fun getMediaItem(
            telemetryListener: VideoAPITelemetryListener<*>?,
            item: DefaultMediaItem,
            responseListener: MediaItemResponseListener<DefaultMediaItem>
        ): MediaItemRequest {
            // Calls back synchronously, before getMediaItem returns, with a one-item list that
            // holds the same instance.
            responseListener.onMediaItemsAvailable(listOf(item))
            return noRequest
        }

        /**
         * idList is ignored, so the answer is just this item.
         */
        override fun getMediaItemList(
            telemetryListener: VideoAPITelemetryListener<*>?,
            item: DefaultMediaItem,
            idList: List<String>?,
            responseListener: MediaItemResponseListener<DefaultMediaItem>
        ): MediaItemRequest = getMediaItem(telemetryListener, item, responseListener)

        override fun getPingInformation(version: Long, playerId: Long, item: DefaultMediaItem, pingResponseListener: PingResponseListener?) {
        }

        override fun isRecommendationSupported(): Boolean = false

        /**
         * Returns without calling the listener, in line with isRecommendationSupported returning
         * false.
         */
        override fun getRecommendedMediaItems(
            telemetryListener: VideoAPITelemetryListener<*>?,
            item: DefaultMediaItem,
            responseListener: MediaItemResponseListener<DefaultMediaItem>,
            config: Any?
        ): MediaItemRequest = noRequest
    }
}
