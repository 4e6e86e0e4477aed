/*
 * Converts Cluster objects to and from JSON with Moshi for twelve keys, skipping any other key
 * together with its value. The nine string keys share one String adapter, the two image lists
 * share one List<AdImage> adapter, and styles uses the Style adapter, all taken from the Moshi
 * passed to the constructor. fromJson gathers values into locals and a Long bitmask, then copies
 * only the keys that appeared onto a new Cluster. toJson writes all twelve names in the
 * alphabetical order of options.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("unused", "RedundantVisibilityModifier")
class ClusterJsonAdapter(moshi: Moshi) : JsonAdapter<Cluster>() {
    /**
     * The keys are listed alphabetically, and each position is the number selectName returns and
     * the when branches match: assetId is 0, title 10, usageType 11. Inserting a key shifts every
     * later index, so the branches and their flag bits must be renumbered with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("assetId", "assetIndex",
            "callToAction", "clickUrl", "landingPageUrl", "link", "secHqImageAssets",
            "secLargeImageAssets", "styles", "summary", "title", "usageType")

    /**
     * One adapter serves all nine string keys; the name passed is only the first key that uses it.
     */
    @Suppress("unused")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "assetId")
    /**
     * Shared by secHqImageAssets and secLargeImageAssets, which both hold lists of AdImage.
     */
    private val listOfAdImageAdapter: JsonAdapter<List<AdImage>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AdImage::class.java), emptySet(),
                    "secHqImageAssets")

    private val styleAdapter: JsonAdapter<Style?> = moshi.adapter(Style::class.java, emptySet(), "styles")

    @Suppress("unused")
    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter(").append("Cluster").append(')')
        }
    }

    @Suppress("unused")
    override fun fromJson(reader: JsonReader): Cluster {
        // Bit n marks that options index n was read, and twelve keys need bits 0 through 11. For
        // {"title":"A","summary":"B","x":1} the mask ends at 0b11000000000 (1536): title sets
        // 1024, summary sets 512, and x is skipped.
        var hasFlags_0 = 0b00000000000L
        var local_assetId: String? = null
        var local_assetIndex: String? = null
        var local_callToAction: String? = null
        var local_clickUrl: String? = null
        var local_landingPageUrl: String? = null
        var local_link: String? = null
        var local_secHqImageAssets: kotlin.collections.List<AdImage>? = null
        var local_secLargeImageAssets: kotlin.collections.List<AdImage>? = null
        var local_styles: Style? = null
        var local_summary: String? = null
        var local_title: String? = null
        var local_usageType: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the options index of the next name, or -1 when the name is not one
            // of the twelve.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // assetId
                    local_assetId = nullableStringAdapter.fromJson(reader)
                    hasFlags_0 = hasFlags_0 or 0b00000000001L
                }
                1 -> {
                    // assetIndex
                    local_assetIndex = nullableStringAdapter.fromJson(reader)
                    hasFlags_0 = hasFlags_0 or 0b00000000010L
                }
                2 -> {
                    // callToAction
                    local_callToAction = nullableStringAdapter.fromJson(reader)
                    hasFlags_0 = hasFlags_0 or 0b00000000100L
                }
                3 -> {
                    // clickUrl
                    local_clickUrl = nullableStringAdapter.fromJson(reader)
                    hasFlags_0 = hasFlags_0 or 0b00000001000L
                }
                4 -> {
                    // landingPageUrl
                    local_landingPageUrl = nullableStringAdapter.fromJson(reader)
                    hasFlags_0 = hasFlags_0 or 0b00000010000L
                }
                5 -> {
                    // link
                    local_link = nullableStringAdapter.fromJson(reader)
                    hasFlags_0 = hasFlags_0 or 0b00000100000L
                }
                6 -> {
                    // secHqImageAssets
                    local_secHqImageAssets = listOfAdImageAdapter.fromJson(reader)
                    hasFlags_0 = hasFlags_0 or 0b00001000000L
                }
                7 -> {
                    // secLargeImageAssets
                    local_secLargeImageAssets = listOfAdImageAdapter.fromJson(reader)
                    hasFlags_0 = hasFlags_0 or 0b00010000000L
                }
                8 -> {
                    // styles
                    local_styles = styleAdapter.fromJson(reader)
                    hasFlags_0 = hasFlags_0 or 0b00100000000L
                }
                9 -> {
                    // summary
                    local_summary = nullableStringAdapter.fromJson(reader)
                    hasFlags_0 = hasFlags_0 or 0b01000000000L
                }
                10 -> {
                    // title
                    local_title = nullableStringAdapter.fromJson(reader)
                    hasFlags_0 = hasFlags_0 or 0b10000000000L
                }
                11 -> {
                    // usageType
                    local_usageType = nullableStringAdapter.fromJson(reader)
                    // usageType is index 11, so its mask is one binary digit longer than the
                    // others.
                    hasFlags_0 = hasFlags_0 or 0b100000000000L
                }
            }
        }
        reader.endObject()
        // A new Cluster starts with every property null, so a key missing from the JSON stays
        // null. A key present with JSON null still sets its bit and assigns the delegate's result.
        // When a key repeats, the last value read wins.
        val local_Result = Cluster()

        // Each check tests one bit of the mask; with 1536 from the example, only the summary and
        // title branches assign.
        if (hasFlags_0 and 0b00000000001L != 0L) {
            local_Result.assetId = local_assetId
        }
        if (hasFlags_0 and 0b00000000010L != 0L) {
            local_Result.assetIndex = local_assetIndex
        }
        if (hasFlags_0 and 0b00000000100L != 0L) {
            local_Result.callToAction = local_callToAction
        }
        if (hasFlags_0 and 0b00000001000L != 0L) {
            local_Result.clickUrl = local_clickUrl
        }
        if (hasFlags_0 and 0b00000010000L != 0L) {
            local_Result.landingPageUrl = local_landingPageUrl
        }
        if (hasFlags_0 and 0b00000100000L != 0L) {
            local_Result.link = local_link
        }
        if (hasFlags_0 and 0b00001000000L != 0L) {
            local_Result.secHqImageAssets = local_secHqImageAssets
        }
        if (hasFlags_0 and 0b00010000000L != 0L) {
            local_Result.secLargeImageAssets = local_secLargeImageAssets
        }
        if (hasFlags_0 and 0b00100000000L != 0L) {
            local_Result.styles = local_styles
        }
        if (hasFlags_0 and 0b01000000000L != 0L) {
            local_Result.summary = local_summary
        }
        if (hasFlags_0 and 0b10000000000L != 0L) {
            local_Result.title = local_title
        }
        if (hasFlags_0 and 0b100000000000L != 0L) {
            local_Result.usageType = local_usageType
        }
        return local_Result
    }

    @Suppress("unused")
    override fun toJson(writer: JsonWriter, value_: Cluster?) {
        // Only the Cluster itself must be non-null; null properties are handed to the delegate
        // adapters as they are.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Names are written in the same alphabetical order as options every time, whichever
        // properties are set.
        writer.beginObject()
        writer.name("assetId")
        nullableStringAdapter.toJson(writer, value_.assetId)

        writer.name("assetIndex")
        nullableStringAdapter.toJson(writer, value_.assetIndex)

        writer.name("callToAction")
        nullableStringAdapter.toJson(writer, value_.callToAction)

        writer.name("clickUrl")
        nullableStringAdapter.toJson(writer, value_.clickUrl)

        writer.name("landingPageUrl")
        nullableStringAdapter.toJson(writer, value_.landingPageUrl)

        writer.name("link")
        nullableStringAdapter.toJson(writer, value_.link)

        writer.name("secHqImageAssets")
        listOfAdImageAdapter.toJson(writer, value_.secHqImageAssets)

        writer.name("secLargeImageAssets")
        listOfAdImageAdapter.toJson(writer, value_.secLargeImageAssets)

        writer.name("styles")
        styleAdapter.toJson(writer, value_.styles)

        writer.name("summary")
        nullableStringAdapter.toJson(writer, value_.summary)

        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)

        writer.name("usageType")
        nullableStringAdapter.toJson(writer, value_.usageType)
        writer.endObject()
    }

}
