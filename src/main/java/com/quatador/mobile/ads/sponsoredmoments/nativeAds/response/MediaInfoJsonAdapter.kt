/*
 * Reads and writes MediaInfo with Moshi, using one String adapter for every property. fromJson
 * walks one JSON object and matches each key against a sorted option table. It keeps each value in
 * a local with a seen flag, then copies only the flagged values onto a new MediaInfo. toJson
 * writes all seven keys in the same alphabetical order.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MediaInfoJsonAdapter(moshi: Moshi) : JsonAdapter<MediaInfo>() {
    /**
     * Keys are listed alphabetically, and the when branches below use these positions, so "height"
     * is index 3 and "url" is index 5. Adding a key means renumbering every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bitrate", "contentLabel", "contentType", "height", "length", "url", "width")
    private val stringAdapter: JsonAdapter<String?>

    init {
        // One String adapter serves all seven fields; the "bitrate" name only labels lookup
        // errors.
        stringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "bitrate")
    }

    override fun fromJson(reader: JsonReader): MediaInfo {
        var url: String? = null
        var contentType: String? = null
        var contentLabel: String? = null
        var height: String? = null
        var width: String? = null
        var bitrate: String? = null
        var length: String? = null

        // Each flag records whether its key appeared, even with a JSON null, so absent keys leave
        // the new object's defaults untouched.
        var bitrateSet = false
        var contentLabelSet = false
        var contentTypeSet = false
        var heightSet = false
        var lengthSet = false
        var urlSet = false
        var widthSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            // For {"url":"a","foo":1} the loop takes branch 5 for url and then -1 for foo, and
            // ends with only urlSet true.
            when (reader.selectName(options)) {
                0 -> {
                    bitrate = stringAdapter.fromJson(reader)
                    bitrateSet = true
                }
                1 -> {
                    contentLabel = stringAdapter.fromJson(reader)
                    contentLabelSet = true
                }
                2 -> {
                    contentType = stringAdapter.fromJson(reader)
                    contentTypeSet = true
                }
                3 -> {
                    height = stringAdapter.fromJson(reader)
                    heightSet = true
                }
                4 -> {
                    length = stringAdapter.fromJson(reader)
                    lengthSet = true
                }
                5 -> {
                    url = stringAdapter.fromJson(reader)
                    urlSet = true
                }
                6 -> {
                    width = stringAdapter.fromJson(reader)
                    widthSet = true
                }
                -1 -> {
                    // An unknown name is still pending after selectName, so both the name and its
                    // value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Properties are assigned only after endObject succeeds, so a read error throws before any
        // MediaInfo is returned. A repeated key keeps its last value.
        return MediaInfo().apply {
            if (bitrateSet) {
                this.bitrate = bitrate
            }
            if (contentLabelSet) {
                this.contentLabel = contentLabel
            }
            if (contentTypeSet) {
                this.contentType = contentType
            }
            if (heightSet) {
                this.height = height
            }
            if (lengthSet) {
                this.length = length
            }
            if (urlSet) {
                this.url = url
            }
            if (widthSet) {
                this.width = width
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: MediaInfo?) {
        // A null root is refused; wrap the adapter in nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null properties are still named here, and whether they reach the output depends on the
        // writer's serializeNulls setting.
        writer.name("bitrate")
        stringAdapter.toJson(writer, value.bitrate)
        writer.name("contentLabel")
        stringAdapter.toJson(writer, value.contentLabel)
        writer.name("contentType")
        stringAdapter.toJson(writer, value.contentType)
        writer.name("height")
        stringAdapter.toJson(writer, value.height)
        writer.name("length")
        stringAdapter.toJson(writer, value.length)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.name("width")
        stringAdapter.toJson(writer, value.width)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 31 is 21 for "GeneratedJsonAdapter(", plus 9 for "MediaInfo", plus 1 for
        // ")".
        return buildString(31) {
            append("GeneratedJsonAdapter(").append("MediaInfo").append(')')
        }
    }
}
