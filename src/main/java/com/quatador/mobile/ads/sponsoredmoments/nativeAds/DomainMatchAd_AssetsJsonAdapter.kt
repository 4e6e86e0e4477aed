/*
 * Converts DomainMatchAd.Assets to and from JSON through Moshi, using the same scheme as the AdTag
 * adapter. fromJson gathers keys into locals and a single presence mask, then overwrites only the
 * properties it saw on a default instance. toJson writes all nine properties in table order. Each
 * mediaInfo element passes through the adapter Moshi supplies for DomainMatchAd.MediaInfo.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class DomainMatchAd_AssetsJsonAdapter(moshi: Moshi) : JsonAdapter<DomainMatchAd.Assets>() {
    /**
     * The index of each key here is the when branch in fromJson that handles it and also fixes the
     * bit it sets. All nine keys fit in one Int mask, using bits 0x1 to 0x100.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("assetId",
            "assetIndex",
            "callToAction",
            "clickUrl",
            "headline",
            "landingPageUrl",
            "mediaInfo",
            "summary",
            "usageType")

    /**
     * Boxed Long, so assetId may be JSON null. As with the other adapters, the name argument only
     * labels a field in Moshi's messages.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "assetId")

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "assetIndex")

    /**
     * Shared by all six String properties, not only callToAction.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "callToAction")

    private val mediaInfoArrayAdapter: JsonAdapter<Array<DomainMatchAd.MediaInfo>?> =
            moshi.adapter(Types.arrayOf(DomainMatchAd.MediaInfo::class.java), emptySet(), "mediaInfo")

    /**
     * 42 is 21 characters for the prefix, 20 for DomainMatchAd.Assets and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("DomainMatchAd.Assets").append(')')
    }

    override fun fromJson(reader: JsonReader): DomainMatchAd.Assets {
        var assetId: Long? = null
        var assetIndex: Int? = null
        var callToAction: String? = null
        var clickUrl: String? = null
        var headline: String? = null
        var landingPageUrl: String? = null
        var mediaInfo: Array<DomainMatchAd.MediaInfo>? = null
        var summary: String? = null
        var usageType: String? = null
        // Bit i marks key i as seen; for example, mediaInfo at index 6 sets 0x40. An explicit JSON
        // null still sets the bit, so the copy step later clears that property.
        var mask0 = 0
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites its local, so the last occurrence wins. A result of -1
            // means the key is not in options.
            when (reader.selectName(options)) {
                0 -> {
                    assetId = longAdapter.fromJson(reader)
                    mask0 = mask0 or 0x1
                }
                1 -> {
                    assetIndex = integerAdapter.fromJson(reader)
                    mask0 = mask0 or 0x2
                }
                2 -> {
                    callToAction = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x4
                }
                3 -> {
                    clickUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x8
                }
                4 -> {
                    headline = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x10
                }
                5 -> {
                    landingPageUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x20
                }
                6 -> {
                    mediaInfo = mediaInfoArrayAdapter.fromJson(reader)
                    mask0 = mask0 or 0x40
                }
                7 -> {
                    summary = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x80
                }
                8 -> {
                    usageType = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x100
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Discards the whole value, nested arrays or objects included, so reading
                    // resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace before the instance is built, so the caller's reader is left
        // just after this object.
        reader.endObject()
        // Only fields present in the JSON override the defaults of the new instance.
        val assets = DomainMatchAd.Assets()
        // With input {"assetIndex": 2}, only bit 0x2 is set, so assetIndex becomes 2 and the other
        // eight properties keep the constructor's values.
        if ((mask0 and 0x1) != 0) {
            assets.assetId = assetId
        }
        if ((mask0 and 0x2) != 0) {
            assets.assetIndex = assetIndex
        }
        if ((mask0 and 0x4) != 0) {
            assets.callToAction = callToAction
        }
        if ((mask0 and 0x8) != 0) {
            assets.clickUrl = clickUrl
        }
        if ((mask0 and 0x10) != 0) {
            assets.headline = headline
        }
        if ((mask0 and 0x20) != 0) {
            assets.landingPageUrl = landingPageUrl
        }
        if ((mask0 and 0x40) != 0) {
            assets.mediaInfo = mediaInfo
        }
        if ((mask0 and 0x80) != 0) {
            assets.summary = summary
        }
        if ((mask0 and 0x100) != 0) {
            assets.usageType = usageType
        }
        return assets
    }

    /**
     * A null value throws; wrap the adapter with nullSafe() to write null. Null properties still
     * go to their delegates, and Moshi's writer drops those name and value pairs unless
     * serializeNulls is on.
     */
    override fun toJson(writer: JsonWriter, value: DomainMatchAd.Assets?) {
        if (value == null) {
            throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("assetId")
        longAdapter.toJson(writer, value.assetId)
        writer.name("assetIndex")
        integerAdapter.toJson(writer, value.assetIndex)
        writer.name("callToAction")
        stringAdapter.toJson(writer, value.callToAction)
        writer.name("clickUrl")
        stringAdapter.toJson(writer, value.clickUrl)
        writer.name("headline")
        stringAdapter.toJson(writer, value.headline)
        writer.name("landingPageUrl")
        stringAdapter.toJson(writer, value.landingPageUrl)
        writer.name("mediaInfo")
        mediaInfoArrayAdapter.toJson(writer, value.mediaInfo)
        writer.name("summary")
        stringAdapter.toJson(writer, value.summary)
        writer.name("usageType")
        stringAdapter.toJson(writer, value.usageType)
        writer.endObject()
    }
}
