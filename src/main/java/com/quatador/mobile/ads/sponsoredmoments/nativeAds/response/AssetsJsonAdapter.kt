/*
 * Converts Assets objects to and from JSON with Moshi, reading the keys hasAudio, mediaInfo,
 * styles and usageType and skipping any other key with its value. Each value is handed to an
 * adapter taken from the Moshi passed to the constructor, so MediaInfo lists and Style objects use
 * whatever adapters that Moshi holds for them. fromJson gathers values into locals plus a bitmask
 * of the keys it saw, then builds one Assets and copies over only those values. toJson always
 * writes all four names in a fixed order.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("unused", "RedundantVisibilityModifier")
class AssetsJsonAdapter(moshi: Moshi) : JsonAdapter<Assets>() {
    /**
     * Each position is the number selectName returns and the when branches in fromJson match on
     * it: 0 hasAudio, 1 mediaInfo, 2 styles, 3 usageType. Reordering these strings without
     * renumbering the branches would send values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hasAudio", "mediaInfo", "styles",
            "usageType")

    @Suppress("unused")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "hasAudio")
    private val listOfMediaInfoAdapter: JsonAdapter<List<MediaInfo>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, MediaInfo::class.java), emptySet(),
                    "mediaInfo")

    private val styleAdapter: JsonAdapter<Style?> = moshi.adapter(Style::class.java, emptySet(), "styles")

    @Suppress("unused")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "usageType")

    @Suppress("unused")
    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter(").append("Assets").append(')')
        }
    }

    @Suppress("unused")
    override fun fromJson(reader: JsonReader): Assets {
        // Bit n is set when the key at options index n is read. After
        // {"hasAudio":true,"styles":{}} the mask is 0b0101, so only hasAudio and styles are copied
        // onto the result.
        var hasFlags_0 = 0b0000
        var local_hasAudio: Boolean? = null
        var local_mediaInfo: kotlin.collections.List<MediaInfo>? = null
        var local_styles: Style? = null
        var local_usageType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // hasAudio
                    local_hasAudio = booleanAdapter.fromJson(reader)
                    hasFlags_0 = hasFlags_0 or 0b0001
                }
                1 -> {
                    // mediaInfo
                    local_mediaInfo = listOfMediaInfoAdapter.fromJson(reader)
                    hasFlags_0 = hasFlags_0 or 0b0010
                }
                2 -> {
                    // styles
                    local_styles = styleAdapter.fromJson(reader)
                    hasFlags_0 = hasFlags_0 or 0b0100
                }
                3 -> {
                    // usageType
                    local_usageType = nullableStringAdapter.fromJson(reader)
                    hasFlags_0 = hasFlags_0 or 0b1000
                }
            }
        }
        reader.endObject()
        // The no-argument constructor supplies the starting values, and keys absent from the JSON
        // leave those values in place. A key present with JSON null still sets its bit and
        // overwrites the property with what the delegate returned. A repeated key keeps its last
        // value.
        val local_Result = Assets()

        if (hasFlags_0 and 0b0001 != 0) {
            local_Result.hasAudio = local_hasAudio
        }
        if (hasFlags_0 and 0b0010 != 0) {
            local_Result.mediaInfo = local_mediaInfo
        }
        if (hasFlags_0 and 0b0100 != 0) {
            local_Result.styles = local_styles
        }
        if (hasFlags_0 and 0b1000 != 0) {
            local_Result.usageType = local_usageType
        }
        return local_Result
    }

    @Suppress("unused")
    override fun toJson(writer: JsonWriter, value_: Assets?) {
        // Only the Assets itself must be non-null; null properties are handed to the delegate
        // adapters as they are.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("hasAudio")
        booleanAdapter.toJson(writer, value_.hasAudio)

        writer.name("mediaInfo")
        listOfMediaInfoAdapter.toJson(writer, value_.mediaInfo)

        writer.name("styles")
        styleAdapter.toJson(writer, value_.styles)

        writer.name("usageType")
        nullableStringAdapter.toJson(writer, value_.usageType)
        writer.endObject()
    }

}
