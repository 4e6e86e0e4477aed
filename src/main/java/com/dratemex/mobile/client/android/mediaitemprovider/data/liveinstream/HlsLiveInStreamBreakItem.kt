/*
 * Presents an HLS midroll date range as a live in-stream break item. Construction builds a VAST
 * parser over the OMSDK JSON payload and copies the ad metadata from the date range, storing any
 * failure as a parse error rather than throwing. The tracking and click accessors read from that
 * metadata and return null or empty lists when it is absent. parsePayload runs the parser at most
 * once, because the inherited parsed flag is set even when parsing fails.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.liveinstream

import android.util.Log

import com.dratemex.mobile.client.android.InternalApi
import com.dratemex.mobile.client.android.log.TinyLogger
import com.dratemex.mobile.client.android.log.TinyLoggerBase
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.VastResponseWithAdVerificationParser
import com.dratemex.mobile.client.android.mediaitemprovider.data.hls.PartiallyParsedHlsMidrollDateRange
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.AdMetadata

import java.net.URL

import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
class HlsLiveInStreamBreakItem(override val _customInfo: Map<String, String> = mutableMapOf(),
                                    override val _durationMs: Long,
                                    override val _type: String,
                                    override val _source: @RawValue Source<*>,
                                    override val _id: String,
                                    var jsonOmsdk: String?,
                                    val partiallyParsedHlsMidrollDateRange: PartiallyParsedHlsMidrollDateRange,
                                    @property:InternalApi override var adMetadata: AdMetadata? = null
) : AbstractLiveInStreamBreakItem() {

    /**
     * Built in init from the OMSDK payload, and handed this item so that the parser can report
     * back to it.
     */
    val vastResponseWithAdVerificationParser: VastResponseWithAdVerificationParser

    override var omAdId: String? = null
    override var omCreativeId: String? = null
    override val tinyLogger: TinyLogger

    @Suppress("UNCHECKED_CAST")
    override fun getSource(): Source<out SourceItem<*>> = _source as Source<out SourceItem<*>>
    override fun getType(): String = _type
    val clickThroughUrl: URL? get() = adMetadata?.clickThroughUrl
    /**
     * Null whenever there is no ad metadata, so callers get no interaction config for such breaks.
     */
    override fun getConfig(): InteractionConfig? = adMetadata?.createInteractionConfig()

    override val jsonCdataPayload: String?
        get() = jsonOmsdk
    override fun getCustomInfo(): MutableMap<String, String> = _customInfo as MutableMap<String, String>


    val logging: Logging? get() = adMetadata?.logging

    //fields for companion banner
    val clickTrackings: List<URL> get() = adMetadata?.clickTrackings ?: emptyList()
    /**
     * False both when the metadata is missing and when the metadata has no click-through URL.
     */
    val hasClickThroughUrl: Boolean get() = clickThroughUrl != null
    //fields for in stream video
    val impressions: List<URL> get() =  adMetadata?.impressions ?: emptyList()
    val firstQuartiles: List<URL>get() = adMetadata?.firstQuartiles ?: emptyList()
    val midpoints: List<URL>get() = adMetadata?.midpoints ?: emptyList()
    val thirdQuartiles: List<URL>get() = adMetadata?.thirdQuartiles ?: emptyList()
    val completes: List<URL>get() = adMetadata?.completes ?: emptyList()

    init {
        // This runs before tinyLogger is assigned, and jsonCdataPayload here is whatever jsonOmsdk
        // was passed to the constructor.
        vastResponseWithAdVerificationParser = VastResponseWithAdVerificationParser(
                jsonCdataPayload,
                AD_DATA_OMSDK_AD_ID,
                AD_DATA_OMSDK_CREATIVE_ID,
                AD_DATA_OMSDK_ADVERTISER_NAME,
                this
        )
        tinyLogger = TinyLoggerBase.INSTANCE

        try {
            // This replaces any adMetadata passed to the constructor with the date range's value,
            // even when that value is null.
            adMetadata = partiallyParsedHlsMidrollDateRange.adMetadata
            // If the date range has no metadata, the null assertion throws; the catch below turns
            // this into the "failed to parse AdMetadata" parse error.
            val metadata = adMetadata!!
            Log.d("MidrollURL", metadata.toString())
            Log.d(LOG_TAG, "clickThroughURL=${metadata.clickThroughUrl}")
            Log.d(LOG_TAG, "adMetadata=${adMetadata}")
        } catch (e: Exception) {
            parseErrorThrowable = e
            parseError = "failed to parse AdMetadata"
            tinyLogger.logE("HlsLiveInStrmBreakItem", "failed to parse AdMetadata", e)
        }
    }
    override  fun parsePayload() {
        // Repeat calls return here. Because finally sets the flag even after an exception, a
        // failed parse is never retried.
        if(this.parsed.get())
            return

        try {
            vastResponseWithAdVerificationParser.parseMessageData2()
        } catch (e: Exception) {
            Log.w(LOG_TAG, "failed to parse payload for event.id=${this.id}, creativeId=${getCreativeId()} ", e)
            // The error text adds the event id and creative id, so one failing break can be told
            // apart in the logs.
            updateParseError( "${e.toString()} event.id=${this.id}, creativeId=${getCreativeId()}")
            updateParseErrorThrowable(e)
        } finally {
            parsed.set(true)
        }
    }

    override fun toString(): String {
        // The metadata appears under the label clickThroughInfo, not adMetadata.
        return "HlsLiveInStreamBreakItem(_customInfo=$_customInfo,  _durationMs=$_durationMs, " +
            "_type='$_type', _source=$_source, " +
            "_id='$_id', clickThroughInfo=$adMetadata, " +
            "partiallyParsedHlsMidrollDateRange=$partiallyParsedHlsMidrollDateRange,  " +
            "tinyLogger=$tinyLogger)"
    }
    override fun toStringShort(): String {
        return "HlsLiveInStreamBreakItem(_id='$_id', " +
                "_durationMs=$_durationMs, " +
                "partiallyParsedUplynkHlsOMSDKDateRange=${partiallyParsedHlsMidrollDateRange.enhancedToStringShort()})"
    }

}

private const val LOG_TAG = "LiveInStreamBreakItem"
/**
 * All three keys hold the same value, so the parser receives identical ad id, creative id and
 * advertiser name arguments.
 */
private const val AD_DATA_OMSDK_AD_ID = "urn:uplynk:ad-data:omsdk"
private const val AD_DATA_OMSDK_ADVERTISER_NAME = "urn:uplynk:ad-data:omsdk"
private const val AD_DATA_OMSDK_CREATIVE_ID = "urn:uplynk:ad-data:omsdk"
