/*
 * Converts DomainMatchAd.AdTag to and from JSON objects through Moshi. The constructor asks the
 * given Moshi for shared String, boolean, boxed Int and Assets-array adapters, and both directions
 * reuse them. fromJson reads keys in any order into locals and records in two bit masks which keys
 * appeared. It then builds a default AdTag and overwrites only those properties. toJson writes
 * every property in a fixed order, and nested Assets objects go to whatever adapter Moshi supplies
 * for that element type.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class DomainMatchAd_AdTagJsonAdapter(moshi: Moshi) : JsonAdapter<DomainMatchAd.AdTag>() {
    /**
     * Key table for selectName. Each name's position is the index that fromJson's when branches
     * switch on, so inserting, removing or reordering a name here means renumbering those branches
     * and their mask bits. Names match exactly, so the snake_case keys such as advertiser_id and
     * the camelCase ones must appear in the JSON as written.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "ad_feedback_beacon",
        "advertiser_id",
        "afb_cfg_url",
        "assets",
        "callToAction",
        "clickUrl",
        "creativeLanguage",
        "dpaDeepLinking",
        "headline",
        "hqImage",
        "hqImageHeight",
        "hqImageWidth",
        "image",
        "imageHeight",
        "imageWidth",
        "landingUrl",
        "objective",
        "origImg",
        "origImgHeight",
        "origImgWidth",
        "secHqImage",
        "secImage",
        "secOrigImg",
        "source",
        "sponsoredByLabel",
        "summary",
        "textInImageOverlapSecHqImage",
        "textInImageOverlapSecOrigImg",
        "textInImagePctSecHqImage",
        "textInImagePctSecOrigImg",
        "thirdPartyTrackingClickUrl",
        "thumbnailImage",
        "thumbnailImageHeight",
        "thumbnailImageWidth",
        "uuid")

    /**
     * One nullable String adapter serves every String property, not just adFeedbackBeacon. The
     * third argument only names a field for Moshi's own messages.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "adFeedbackBeacon")

    /**
     * Array adapter for assets. Moshi resolves the element adapter for DomainMatchAd.Assets, so
     * each element is read and written as a nested object.
     */
    private val assetsArrayAdapter: JsonAdapter<Array<DomainMatchAd.Assets>?> =
        moshi.adapter(Types.arrayOf(DomainMatchAd.Assets::class.java), emptySet(), "assets")

    /**
     * Used only for dpaDeepLinking, whose null handling in fromJson differs from that of the other
     * keys.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "dpaDeepLinking")

    /**
     * Int::class.javaObjectType requests boxed Integer, so a JSON null in any width or height key
     * is read as null rather than rejected. This one adapter serves all eight dimension
     * properties.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "hqImageHeight")

    /**
     * Capacity 41 is the exact length of the result: 21 characters for the prefix, 19 for
     * DomainMatchAd.AdTag and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("DomainMatchAd.AdTag").append(')')
    }

    /**
     * The reader must be positioned at a JSON object, since beginObject throws on any other token.
     * Each call returns a fresh, non-null AdTag and consumes the whole object, including its
     * closing brace.
     */
    override fun fromJson(reader: JsonReader): DomainMatchAd.AdTag {
        var adFeedbackBeacon: String? = null
        var advertiserId: String? = null
        var afbCfgUrl: String? = null
        var assets: Array<DomainMatchAd.Assets>? = null
        var callToAction: String? = null
        var clickUrl: String? = null
        var creativeLanguage: String? = null
        var dpaDeepLinking: Boolean? = null
        var headline: String? = null
        var hqImage: String? = null
        var hqImageHeight: Int? = null
        var hqImageWidth: Int? = null
        var image: String? = null
        var imageHeight: Int? = null
        var imageWidth: Int? = null
        var landingUrl: String? = null
        var objective: String? = null
        var origImg: String? = null
        var origImgHeight: Int? = null
        var origImgWidth: Int? = null
        var secHqImage: String? = null
        var secImage: String? = null
        var secOrigImg: String? = null
        var source: String? = null
        var sponsoredByLabel: String? = null
        var summary: String? = null
        var textInImageOverlapSecHqImage: String? = null
        var textInImageOverlapSecOrigImg: String? = null
        var textInImagePctSecHqImage: String? = null
        var textInImagePctSecOrigImg: String? = null
        var thirdPartyTrackingClickUrl: String? = null
        var thumbnailImage: String? = null
        var thumbnailImageHeight: Int? = null
        var thumbnailImageWidth: Int? = null
        var uuid: String? = null
        // Presence masks. The key at options index i sets bit i of mask0 when i is below 32, and
        // bit i minus 32 of mask1 for indexes 32 to 34, because 35 keys do not fit in one Int. For
        // example, hqImageHeight at index 10 sets 0x400, which is 1 shl 10, and uuid at index 34
        // sets 0x4 in mask1. Bit 0x80 (index 7) is never set because dpaDeepLinking is tracked by
        // its own nullness instead.
        var mask0 = 0
        var mask1 = 0
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the options index of the next key, or -1 if the key is not in the
            // table. A key that occurs twice is read twice, and the later value overwrites the
            // earlier one in the local.
            when (reader.selectName(options)) {
                0 -> {
                    // The bit is set even when the value read is JSON null. This lets the copy
                    // step tell an explicit null, which clears the property, from a missing key,
                    // which keeps the default.
                    adFeedbackBeacon = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x1
                }
                1 -> {
                    advertiserId = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x2
                }
                2 -> {
                    afbCfgUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x4
                }
                3 -> {
                    assets = assetsArrayAdapter.fromJson(reader)
                    mask0 = mask0 or 0x8
                }
                4 -> {
                    callToAction = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x10
                }
                5 -> {
                    clickUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x20
                }
                6 -> {
                    creativeLanguage = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x40
                }
                7 -> {
                    // Unlike the other keys, an explicit null here is an error.
                    // Util.unexpectedNull builds a JsonDataException that names dpaDeepLinking and
                    // the reader path, and it is thrown before the object is finished. No mask bit
                    // is needed because a non-null local already shows the key was present.
                    dpaDeepLinking = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("dpaDeepLinking", "dpaDeepLinking", reader)
                }
                8 -> {
                    headline = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x100
                }
                9 -> {
                    hqImage = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x200
                }
                10 -> {
                    hqImageHeight = integerAdapter.fromJson(reader)
                    mask0 = mask0 or 0x400
                }
                11 -> {
                    hqImageWidth = integerAdapter.fromJson(reader)
                    mask0 = mask0 or 0x800
                }
                12 -> {
                    image = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x1000
                }
                13 -> {
                    imageHeight = integerAdapter.fromJson(reader)
                    mask0 = mask0 or 0x2000
                }
                14 -> {
                    imageWidth = integerAdapter.fromJson(reader)
                    mask0 = mask0 or 0x4000
                }
                15 -> {
                    landingUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x8000
                }
                16 -> {
                    objective = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x10000
                }
                17 -> {
                    origImg = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x20000
                }
                18 -> {
                    origImgHeight = integerAdapter.fromJson(reader)
                    mask0 = mask0 or 0x40000
                }
                19 -> {
                    origImgWidth = integerAdapter.fromJson(reader)
                    mask0 = mask0 or 0x80000
                }
                20 -> {
                    secHqImage = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x100000
                }
                21 -> {
                    secImage = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x200000
                }
                22 -> {
                    secOrigImg = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x400000
                }
                23 -> {
                    source = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x800000
                }
                24 -> {
                    sponsoredByLabel = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x1000000
                }
                25 -> {
                    summary = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x2000000
                }
                26 -> {
                    textInImageOverlapSecHqImage = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x4000000
                }
                27 -> {
                    textInImageOverlapSecOrigImg = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x8000000
                }
                28 -> {
                    textInImagePctSecHqImage = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x10000000
                }
                29 -> {
                    textInImagePctSecOrigImg = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x20000000
                }
                30 -> {
                    thirdPartyTrackingClickUrl = stringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x40000000
                }
                31 -> {
                    thumbnailImage = stringAdapter.fromJson(reader)
                    // 0x80000000 is a Long literal in Kotlin, so toInt() is needed to get the Int
                    // with only the sign bit set, Int.MIN_VALUE. The same form appears in the
                    // check that copies thumbnailImage.
                    mask0 = mask0 or 0x80000000.toInt()
                }
                32 -> {
                    thumbnailImageHeight = integerAdapter.fromJson(reader)
                    // Indexes from 32 upward restart at bit 0x1 in the second mask.
                    mask1 = mask1 or 0x1
                }
                33 -> {
                    thumbnailImageWidth = integerAdapter.fromJson(reader)
                    mask1 = mask1 or 0x2
                }
                34 -> {
                    uuid = stringAdapter.fromJson(reader)
                    mask1 = mask1 or 0x4
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName drops the unknown key and skipValue discards its whole value,
                    // including nested objects or arrays, leaving the reader at the next key.
                    reader.skipValue()
                }
            }
        }
        // Runs after the loop so the reader is past this object's closing brace before control
        // returns to a caller that may keep reading.
        reader.endObject()
        // Only fields present in the JSON override the defaults of the new instance.
        val tag = DomainMatchAd.AdTag()
        // Worked case: input {"headline": null} sets 0x100, so tag.headline becomes null even if
        // the default had a value. An input without ad_feedback_beacon leaves bit 0x1 clear, so
        // that property keeps its default.
        if ((mask0 and 0x1) != 0) {
            tag.adFeedbackBeacon = adFeedbackBeacon
        }
        if ((mask0 and 0x2) != 0) {
            tag.advertiserId = advertiserId
        }
        if ((mask0 and 0x4) != 0) {
            tag.afbCfgUrl = afbCfgUrl
        }
        if ((mask0 and 0x8) != 0) {
            tag.assets = assets
        }
        if ((mask0 and 0x10) != 0) {
            tag.callToAction = callToAction
        }
        if ((mask0 and 0x20) != 0) {
            tag.clickUrl = clickUrl
        }
        if ((mask0 and 0x40) != 0) {
            tag.creativeLanguage = creativeLanguage
        }
        // When the key is absent the local stays null, so the elvis writes back the value the
        // no-argument constructor gave the property.
        tag.dpaDeepLinking = dpaDeepLinking ?: tag.dpaDeepLinking
        if ((mask0 and 0x100) != 0) {
            tag.headline = headline
        }
        if ((mask0 and 0x200) != 0) {
            tag.hqImage = hqImage
        }
        if ((mask0 and 0x400) != 0) {
            tag.hqImageHeight = hqImageHeight
        }
        if ((mask0 and 0x800) != 0) {
            tag.hqImageWidth = hqImageWidth
        }
        if ((mask0 and 0x1000) != 0) {
            tag.image = image
        }
        if ((mask0 and 0x2000) != 0) {
            tag.imageHeight = imageHeight
        }
        if ((mask0 and 0x4000) != 0) {
            tag.imageWidth = imageWidth
        }
        if ((mask0 and 0x8000) != 0) {
            tag.landingUrl = landingUrl
        }
        if ((mask0 and 0x10000) != 0) {
            tag.objective = objective
        }
        if ((mask0 and 0x20000) != 0) {
            tag.origImg = origImg
        }
        if ((mask0 and 0x40000) != 0) {
            tag.origImgHeight = origImgHeight
        }
        if ((mask0 and 0x80000) != 0) {
            tag.origImgWidth = origImgWidth
        }
        if ((mask0 and 0x100000) != 0) {
            tag.secHqImage = secHqImage
        }
        if ((mask0 and 0x200000) != 0) {
            tag.secImage = secImage
        }
        if ((mask0 and 0x400000) != 0) {
            tag.secOrigImg = secOrigImg
        }
        if ((mask0 and 0x800000) != 0) {
            tag.source = source
        }
        if ((mask0 and 0x1000000) != 0) {
            tag.sponsoredByLabel = sponsoredByLabel
        }
        if ((mask0 and 0x2000000) != 0) {
            tag.summary = summary
        }
        if ((mask0 and 0x4000000) != 0) {
            tag.textInImageOverlapSecHqImage = textInImageOverlapSecHqImage
        }
        if ((mask0 and 0x8000000) != 0) {
            tag.textInImageOverlapSecOrigImg = textInImageOverlapSecOrigImg
        }
        if ((mask0 and 0x10000000) != 0) {
            tag.textInImagePctSecHqImage = textInImagePctSecHqImage
        }
        if ((mask0 and 0x20000000) != 0) {
            tag.textInImagePctSecOrigImg = textInImagePctSecOrigImg
        }
        if ((mask0 and 0x40000000) != 0) {
            tag.thirdPartyTrackingClickUrl = thirdPartyTrackingClickUrl
        }
        // Same Int.MIN_VALUE test as when reading. The comparison must be != 0 rather than > 0,
        // because this bit makes the mask negative.
        if ((mask0 and 0x80000000.toInt()) != 0) {
            tag.thumbnailImage = thumbnailImage
        }
        if ((mask1 and 0x1) != 0) {
            tag.thumbnailImageHeight = thumbnailImageHeight
        }
        if ((mask1 and 0x2) != 0) {
            tag.thumbnailImageWidth = thumbnailImageWidth
        }
        if ((mask1 and 0x4) != 0) {
            tag.uuid = uuid
        }
        return tag
    }

    /**
     * The parameter is nullable only to match JsonAdapter, and a null value throws. Callers that
     * need null must wrap the adapter with nullSafe(), which writes the JSON null itself.
     */
    override fun toJson(writer: JsonWriter, value: DomainMatchAd.AdTag?) {
        if (value == null) {
            throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written in the options order, whether or not fromJson saw it. For a
        // null property the delegate writes a null value, and Moshi's JsonWriter omits that name
        // and value unless serializeNulls is enabled, so by default null properties do not appear
        // in the output.
        writer.beginObject()
        writer.name("ad_feedback_beacon")
        stringAdapter.toJson(writer, value.adFeedbackBeacon)
        writer.name("advertiser_id")
        stringAdapter.toJson(writer, value.advertiserId)
        writer.name("afb_cfg_url")
        stringAdapter.toJson(writer, value.afbCfgUrl)
        writer.name("assets")
        assetsArrayAdapter.toJson(writer, value.assets)
        writer.name("callToAction")
        stringAdapter.toJson(writer, value.callToAction)
        writer.name("clickUrl")
        stringAdapter.toJson(writer, value.clickUrl)
        writer.name("creativeLanguage")
        stringAdapter.toJson(writer, value.creativeLanguage)
        writer.name("dpaDeepLinking")
        booleanAdapter.toJson(writer, value.dpaDeepLinking)
        writer.name("headline")
        stringAdapter.toJson(writer, value.headline)
        writer.name("hqImage")
        stringAdapter.toJson(writer, value.hqImage)
        writer.name("hqImageHeight")
        integerAdapter.toJson(writer, value.hqImageHeight)
        writer.name("hqImageWidth")
        integerAdapter.toJson(writer, value.hqImageWidth)
        writer.name("image")
        stringAdapter.toJson(writer, value.image)
        writer.name("imageHeight")
        integerAdapter.toJson(writer, value.imageHeight)
        writer.name("imageWidth")
        integerAdapter.toJson(writer, value.imageWidth)
        writer.name("landingUrl")
        stringAdapter.toJson(writer, value.landingUrl)
        writer.name("objective")
        stringAdapter.toJson(writer, value.objective)
        writer.name("origImg")
        stringAdapter.toJson(writer, value.origImg)
        writer.name("origImgHeight")
        integerAdapter.toJson(writer, value.origImgHeight)
        writer.name("origImgWidth")
        integerAdapter.toJson(writer, value.origImgWidth)
        writer.name("secHqImage")
        stringAdapter.toJson(writer, value.secHqImage)
        writer.name("secImage")
        stringAdapter.toJson(writer, value.secImage)
        writer.name("secOrigImg")
        stringAdapter.toJson(writer, value.secOrigImg)
        writer.name("source")
        stringAdapter.toJson(writer, value.source)
        writer.name("sponsoredByLabel")
        stringAdapter.toJson(writer, value.sponsoredByLabel)
        writer.name("summary")
        stringAdapter.toJson(writer, value.summary)
        writer.name("textInImageOverlapSecHqImage")
        stringAdapter.toJson(writer, value.textInImageOverlapSecHqImage)
        writer.name("textInImageOverlapSecOrigImg")
        stringAdapter.toJson(writer, value.textInImageOverlapSecOrigImg)
        writer.name("textInImagePctSecHqImage")
        stringAdapter.toJson(writer, value.textInImagePctSecHqImage)
        writer.name("textInImagePctSecOrigImg")
        stringAdapter.toJson(writer, value.textInImagePctSecOrigImg)
        writer.name("thirdPartyTrackingClickUrl")
        stringAdapter.toJson(writer, value.thirdPartyTrackingClickUrl)
        writer.name("thumbnailImage")
        stringAdapter.toJson(writer, value.thumbnailImage)
        writer.name("thumbnailImageHeight")
        integerAdapter.toJson(writer, value.thumbnailImageHeight)
        writer.name("thumbnailImageWidth")
        integerAdapter.toJson(writer, value.thumbnailImageWidth)
        writer.name("uuid")
        stringAdapter.toJson(writer, value.uuid)
        writer.endObject()
    }
}
