/*
 * Converts TouchPoint to and from a JSON object. One String adapter is shared by the id and both
 * URL keys, and separate Moshi adapters handle AdImage, List<AdImage> and Style. fromJson reads
 * keys in whatever order they arrive into locals and marks each key it saw. After endObject it
 * copies only the marked values into a fresh TouchPoint, so properties for absent keys keep their
 * null start values. toJson does the reverse and writes all six keys in the options order.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TouchPointJsonAdapter(moshi: Moshi) : JsonAdapter<TouchPoint>() {
    /**
     * These positions, not the property order of TouchPoint, decide the branch numbers below: 0 is
     * clickUrl and 1 is id, so adding or reordering a key means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "clickUrl",
        "id",
        "landingPageUrl",
        "secHqImage",
        "secTouchPointIcons",
        "style"
    )
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, kotlin.collections.emptySet(), "clickUrl")
    private val adImageAdapter: JsonAdapter<AdImage> =
        moshi.adapter<AdImage>(AdImage::class.java, kotlin.collections.emptySet(), "secHqImage")
    /**
     * Types.newParameterizedType keeps AdImage as the element type, which a plain List class would
     * lose to erasure, so each element is decoded as an AdImage.
     */
    private val adImageListAdapter: JsonAdapter<List<AdImage>> =
        moshi.adapter<List<AdImage>>(
            Types.newParameterizedType(List::class.java, AdImage::class.java),
            kotlin.collections.emptySet(), "secTouchPointIcons"
        )
    private val styleAdapter: JsonAdapter<Style> =
        moshi.adapter<Style>(Style::class.java, kotlin.collections.emptySet(), "style")

    override fun toString(): String {
        // 32 is the exact length: 21 prefix characters, 10 for TouchPoint and 1 for the
        // parenthesis.
        val stringBuilder = StringBuilder(32)
        stringBuilder.append("GeneratedJsonAdapter(")
        stringBuilder.append("TouchPoint")
        stringBuilder.append(')')
        return stringBuilder.toString()
    }

    override fun fromJson(reader: JsonReader): TouchPoint {
        var clickUrl: String? = null
        var id: String? = null
        var landingPageUrl: String? = null
        var secHqImage: AdImage? = null
        var secTouchPointIcons: List<AdImage>? = null
        var style: Style? = null
        // The flags separate a key that was present from one that was absent, which a null local
        // alone cannot tell apart.
        var clickUrlSet = false
        var idSet = false
        var landingPageUrlSet = false
        var secHqImageSet = false
        var secTouchPointIconsSet = false
        var styleSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unmatched keys are skipped name and value together, since selectName does
                    // not consume a name it cannot match.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // clickUrl, id and landingPageUrl all go through the shared stringAdapter, and
                    // a repeated key overwrites its earlier value.
                    clickUrl = stringAdapter.fromJson(reader)
                    clickUrlSet = true
                }
                1 -> {
                    id = stringAdapter.fromJson(reader)
                    idSet = true
                }
                2 -> {
                    landingPageUrl = stringAdapter.fromJson(reader)
                    landingPageUrlSet = true
                }
                3 -> {
                    secHqImage = adImageAdapter.fromJson(reader)
                    secHqImageSet = true
                }
                4 -> {
                    secTouchPointIcons = adImageListAdapter.fromJson(reader)
                    secTouchPointIconsSet = true
                }
                5 -> {
                    style = styleAdapter.fromJson(reader)
                    styleSet = true
                }
            }
        }
        reader.endObject()
        val result = TouchPoint()
        // Example: an input with keys id and foo sets only idSet, so the result carries the id and
        // every other property stays null, while foo is dropped by the -1 branch.
        if (clickUrlSet)
            result.clickUrl = clickUrl
        if (idSet)
            result.id = id
        if (landingPageUrlSet)
            result.landingPageUrl = landingPageUrl
        if (secHqImageSet)
            result.secHqImage = secHqImage
        if (secTouchPointIconsSet)
            result.secTouchPointIcons = secTouchPointIcons
        if (styleSet)
            result.style = style
        return result
    }

    override fun toJson(writer: JsonWriter, value: TouchPoint?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The name of every key is written on each call, in options order; what then appears for a
        // null property is left to the nested adapter and the writer.
        writer.name("clickUrl")
        stringAdapter.toJson(writer, value.clickUrl)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("landingPageUrl")
        stringAdapter.toJson(writer, value.landingPageUrl)
        writer.name("secHqImage")
        adImageAdapter.toJson(writer, value.secHqImage)
        writer.name("secTouchPointIcons")
        adImageListAdapter.toJson(writer, value.secTouchPointIcons)
        writer.name("style")
        styleAdapter.toJson(writer, value.style)
        writer.endObject()
    }
}
