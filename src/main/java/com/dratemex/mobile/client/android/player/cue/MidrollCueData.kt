/*
 * Adapts a live in-stream ad break to the Cue interface. Timing, index and payload come from
 * constructor values. Ad metadata, the click-through URL and the media item are read on every
 * access from the wrapped IMediaItemAndLiveInStreamBreakItem. @Parcelize generates the parceling,
 * and @RawValue leaves parsedContent to Parcel's generic value writing.
 */
package com.dratemex.mobile.client.android.player.cue

import android.os.Parcelable
import com.google.gson.JsonObject
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream.LiveInStreamBreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.AdMetadata
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue
import java.net.URL

/**
 * @hide
 */
@Parcelize
data class MidrollCueData(
    private val startTimeMS: Long = -1L,
    private val rawStartTimeMS: Long = -1L,
    private val durationMS: Long = -1L,
    private val cueIndex: Int = -1,
    private val parsedContent: @RawValue JsonObject? = null,
    private val rawData: ByteArray? = null,
    private val id: String? = null,
    private val mediaItemAndLiveInStreamBreakItem: IMediaItemAndLiveInStreamBreakItem
) : Cue, Parcelable {

    /**
     * Every numeric field defaults to -1 when not supplied, so -1 means "not set".
     */
    override fun getStartTimeMS(): Long = startTimeMS

    override fun getDurationMS(): Long = durationMS

    override fun getCueIndex(): Int = cueIndex

    override fun getParsedContent(): JsonObject? = parsedContent

    override fun getRawData(): ByteArray? = rawData

    override fun getId(): String? = id

    override fun getType(): String {
        return "metadata"
    }

    /**
     * @hide
     */
    @InternalApi
    override fun getAdMetadata(): AdMetadata? {
        // The wrapper is non-null, so only the break item's adMetadata can make this null.
        return liveInStreamBreakItem.adMetadata
    }

    /**
     * Null when there is no ad metadata or the metadata has no click-through URL.
     */
    val clickThroughURL: URL?
        get() = getAdMetadata()?.clickThroughUrl

    // the stored raw start time is not exposed through the Cue interface
    override fun getRawStartTimeMS(): Long {
        return -1L
    }

    override fun getUnderlyingType(): String {
        return "midroll"
    }

    override fun getUnderlyingContent(): JsonObject {
        // Falls back to a new empty JsonObject on each call, so callers never get null, but edits
        // to that object are not kept.
        return parsedContent ?: JsonObject()
    }

    val liveInStreamBreakItem : LiveInStreamBreakItem
        get() = mediaItemAndLiveInStreamBreakItem.liveInStreamBreakItem

    val mediaItem : MediaItem<*, *, *, *, *, *>
        get() = mediaItemAndLiveInStreamBreakItem.mediaItem

    override fun toStringShort(): String {
        // Short log form: it leaves out the parsed and raw content and uses the break item's own
        // short string.
        return "LiveClickThroughCueData(_id=$id, _startTimeMS=$startTimeMS,  _durationMS=$durationMS, , _liveInStreamBreakItem=${liveInStreamBreakItem.toStringShort()}"
    }

    /**
     * Hands back the wrapper itself, so clients reach both the media item and the break item
     * through one object.
     */
    override fun getOptionalClientObject(): IMediaItemAndLiveInStreamBreakItem {
        return mediaItemAndLiveInStreamBreakItem
    }
}
