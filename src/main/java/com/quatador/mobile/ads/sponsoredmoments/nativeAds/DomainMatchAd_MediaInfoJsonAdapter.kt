/*
 * Converts DomainMatchAd.MediaInfo to and from a JSON object with a content label and type, a url,
 * and integer height and width. Two shared delegates do the value work: one String adapter for the
 * three text keys and one boxed Int adapter for the two dimensions. fromJson records which keys
 * appeared and applies only those to a new MediaInfo. toJson writes all five keys in the order of
 * options.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DomainMatchAd_MediaInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DomainMatchAd.MediaInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("contentLabel", "contentType", "height", "url", "width")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "contentLabel")
    /**
     * Int::class.javaObjectType asks for the boxed java.lang.Integer rather than the primitive int
     * type, which matches the nullable Int? values.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, kotlin.collections.emptySet(), "height")

    /**
     * The capacity 45 is the exact length: 21 for the prefix, 23 for DomainMatchAd.MediaInfo and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(45) { append("GeneratedJsonAdapter(").append("DomainMatchAd.MediaInfo").append(')') }

    override fun fromJson(reader: JsonReader): DomainMatchAd.MediaInfo {
        var contentLabel: String? = null
        var contentType: String? = null
        var height: Int? = null
        var url: String? = null
        var width: Int? = null

        var contentLabelSet: Boolean = false
        var contentTypeSet: Boolean = false
        var heightSet: Boolean = false
        var urlSet: Boolean = false
        var widthSet: Boolean = false

        reader.beginObject()
        while (reader.hasNext()) {
            // Branch numbers 0 to 4 follow the order of options, so height is 2 and width is 4. An
            // object such as {"width":300,"extra":1} sets only width, and extra is skipped through
            // the -1 branch.
            when (reader.selectName(options)) {
                0 -> {
                    contentLabel = stringAdapter.fromJson(reader)
                    contentLabelSet = true
                }
                1 -> {
                    contentType = stringAdapter.fromJson(reader)
                    contentTypeSet = true
                }
                2 -> {
                    height = integerAdapter.fromJson(reader)
                    heightSet = true
                }
                3 -> {
                    url = stringAdapter.fromJson(reader)
                    urlSet = true
                }
                4 -> {
                    width = integerAdapter.fromJson(reader)
                    widthSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val result = DomainMatchAd.MediaInfo()
        if (contentLabelSet) result.contentLabel = contentLabel
        if (contentTypeSet) result.contentType = contentType
        // Height and width are applied only when their keys appeared, so a missing dimension keeps
        // whatever MediaInfo() gives it instead of being forced to null.
        if (heightSet) result.height = height
        if (urlSet) result.url = url
        if (widthSet) result.width = width

        return result
    }

    override fun toJson(writer: JsonWriter, value_: DomainMatchAd.MediaInfo?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contentLabel")
        stringAdapter.toJson(writer, value_.contentLabel)
        writer.name("contentType")
        stringAdapter.toJson(writer, value_.contentType)
        writer.name("height")
        integerAdapter.toJson(writer, value_.height)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("width")
        integerAdapter.toJson(writer, value_.width)
        writer.endObject()
    }
}
