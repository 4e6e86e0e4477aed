/*
 * Presents one HLS date range as a parcelable metadata Cue, positioned in player time rather than
 * manifest time. The companion create reads an ExtXDateRangeHolder, maps its start epoch through
 * ManifestToVDMSPlayerMSConverter, and picks the end and zero-duration flag from END-ON-NEXT.
 * Equality and hashing use only _id, so two cues with the same ID but different times are treated
 * as one in sets and maps.
 */
package com.dratemex.mobile.client.android.player.cue

import android.os.Parcelable
import com.google.gson.JsonObject
import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.AdMetadata
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import com.dratemex.mobile.client.android.player.ManifestToVDMSPlayerMSConverter
import com.dratemex.mobile.client.android.player.PlayerConfig
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HLSManifestExtXDateRangeCue(
        val _id: String, //cue ID
        val _startTimeMS: Long,
        val _endTimeMS: Long = Long.MAX_VALUE,
        val _manifestStartEpochTimeMS: Long,
        val tagKeysAndValues: Map<String, String>,
        val _zeroDurationHitSizeMS: Int =  PlayerConfig.DEFAULT.zeroDurationCueHitSize,
        val _isZeroDuration: Boolean = false
):Cue, Parcelable {

    override fun getId(): String = _id
    override fun getStartTimeMS(): Long = _startTimeMS
    val manifestStartEpochTimeMS: Long
        get() = _manifestStartEpochTimeMS
    override fun getUnderlyingContent(): JsonObject = throw UnsupportedOperationException("not implemented")
    override fun getUnderlyingType(): String = "daterange"
    override fun getParsedContent(): JsonObject? = throw UnsupportedOperationException("not implemented")
    override fun getRawData(): ByteArray? = throw UnsupportedOperationException("not implemented")
    /**
     * A zero-duration cue reports -1; otherwise, e.g. start 5000 with the default open end, the
     * result is Long.MAX_VALUE - 5000.
     */
    override fun getDurationMS(): Long = if (_isZeroDuration) -1 else _endTimeMS - _startTimeMS
    /**
     * Returns the manifest epoch time, not the translated player position held in _startTimeMS.
     */
    override fun getRawStartTimeMS(): Long = _manifestStartEpochTimeMS
    override fun getType(): String = "metadata"
    override fun getCueIndex(): Int = -1
    override fun isZeroDuration(): Boolean {
        return _isZeroDuration
    }
    override fun toStringShort(): String {
        return "HLSManifestExtXDateRangeCue(_startTimeMS=$_startTimeMS, " +
                "_manifestStartEpochTimeMS=$_manifestStartEpochTimeMS, " +
                "_zeroDurationHitSizeMS=$_zeroDurationHitSizeMS)  " +
                "tags: ${tagKeysAndValues.filter { it.key != "X-DATA" }}"
    }
    override fun zeroDurationHitSizeMS(): Int {
        return _zeroDurationHitSizeMS
    }
    override fun cueManagerHandlesCueRemoval(): Boolean {
        return false
    }
    @InternalApi
    override fun getAdMetadata(): AdMetadata? = null

    // Cues are identified by their ID only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The runtime class must match exactly before only _id is compared.
        if (HLSManifestExtXDateRangeCue::class.java != other?.javaClass) return false
        other as HLSManifestExtXDateRangeCue
        if (_id != other._id) return false
        return true
    }

    override fun hashCode(): Int {
        return _id.hashCode()
    }

    companion object {
        /**
         * Creates [HLSManifestExtXDateRangeCue] from ExtXDateRangeHolder and manifestToVDMSPlayerMSConverter
         */
        fun create(extXDateRangeHolder: ExtXDateRangeHolder, manifestToVDMSPlayerMSConverter: ManifestToVDMSPlayerMSConverter): HLSManifestExtXDateRangeCue {
            // The holder's start epoch milliseconds are translated into a player position, which
            // becomes both the start and, for non END-ON-NEXT ranges, the end.
            val startTimeMS = manifestToVDMSPlayerMSConverter.translateManifestTimeToCurrentPositionMs(extXDateRangeHolder.startDate.time)
            return HLSManifestExtXDateRangeCue(extXDateRangeHolder.id,
                    startTimeMS,
                    if (extXDateRangeHolder.isStartOfEndOnNext()) Long.MAX_VALUE else startTimeMS,
                    extXDateRangeHolder.startDate.time,
                    extXDateRangeHolder.map,
                    _isZeroDuration = !extXDateRangeHolder.isStartOfEndOnNext()
            )
        }

    }
}
