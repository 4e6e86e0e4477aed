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

    override val id: String
        get() = _id
    override val startTimeMS: Long
        get() = _startTimeMS
    val manifestStartEpochTimeMS: Long
        get() = _manifestStartEpochTimeMS
    /**
     * This and the other unsupported members throw UnsupportedOperationException on access.
     */
    override val underlyingContent: JsonObject
        get() = throw UnsupportedOperationException("not implemented")
    override val underlyingType: String
        get() = "daterange"
    override val parsedContent: JsonObject?
        get() = throw UnsupportedOperationException("not implemented")
    override val rawData: ByteArray?
        get() = throw UnsupportedOperationException("not implemented")
    override val durationMS: Long
        get() = if (_isZeroDuration) -1 else _endTimeMS - _startTimeMS
    override val rawStartTimeMS: Long
        get() = _manifestStartEpochTimeMS
    override val type: String
        get() = "metadata"
    override val cueIndex: Int
        get() = -1
    override fun isZeroDuration(): Boolean {
        return _isZeroDuration
    }
    override fun toStringShort(): String {
        // The X-DATA value is left out of the short form.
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
    override val adMetadata: AdMetadata? ; get() = null

    // Cues are identified by their ID only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (HLSManifestExtXDateRangeCue::class.java != other?.javaClass) return false
        other as HLSManifestExtXDateRangeCue
        if (_id != other._id) return false
        return true
    }

    /**
     * Hashes only the ID to stay consistent with equals, so cues with the same ID but different
     * times count as one in sets and maps.
     */
    override fun hashCode(): Int {
        return _id.hashCode()
    }

    companion object {
        /**
         * Creates [HLSManifestExtXDateRangeCue] from ExtXDateRangeHolder and manifestToVDMSPlayerMSConverter
         */
        fun create(extXDateRangeHolder: ExtXDateRangeHolder, manifestToVDMSPlayerMSConverter: ManifestToVDMSPlayerMSConverter): HLSManifestExtXDateRangeCue {
            // Start is converted into player position time, while the raw epoch value is kept
            // separately as manifestStartEpochTimeMS.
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
