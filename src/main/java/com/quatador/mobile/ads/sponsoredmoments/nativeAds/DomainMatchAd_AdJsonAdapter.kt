/*
 * Converts a Domain Match ad JSON object to and from a DomainMatchAd.Ad, handing each field's
 * value to a Moshi adapter looked up once in the constructor. fromJson walks the object key by
 * key. It matches each name against a fixed option table, and the name's position there picks
 * which local holder and flag get filled. Only flagged values are then copied onto a freshly built
 * Ad. toJson writes all eighteen keys back in the same table order, so the wire names it emits are
 * the ones fromJson reads.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

/*
 * com.quatador.mobile.ads.sponsoredmoments.nativeAds.DomainMatchAd$Ad
 *
 * This class is used by moshi to convert the ad served by Domain Match between json and the
 * [DomainMatchAd.Ad] ad object.
 */
class DomainMatchAd_AdJsonAdapter(moshi: Moshi) : JsonAdapter<DomainMatchAd.Ad>() {

    /**
     * The position of each name is the index selectName returns, and the when branches in fromJson
     * depend on that order. Inserting or reordering a name here shifts every branch after it.
     * Index 7, "normalizedEcpm", fills ecpm, and index 17, "tag", fills tagString.
     */
    private val options = JsonReader.Options.of(
            "actionUrls", "beacon", "bidUSD", "ccCode", "clickProbability", "creativeId", "displayUrl",
            "normalizedEcpm", "index", "landingPageUrl", "postTapAdFormat", "preTapAdFormat", "priceType", "rsc",
            "rules", "sponsoredBy", "tagObject", "tag")

    private val actionUrlsAdapter = moshi.adapter<DomainMatchAd.ActionUrls>(DomainMatchAd.ActionUrls::class.java, emptySet(), "actionUrls")

    /**
     * This one adapter reads and writes all eight string fields. The "beacon" argument is only the
     * name passed to Moshi for this lookup.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "beacon")

    /**
     * javaObjectType asks for the boxed Float, which matches the nullable holders. The adapter is
     * shared by bidUSD, clickProbability, ecpm and rsc.
     */
    private val floatAdapter = moshi.adapter<Float>(Float::class.javaObjectType, emptySet(), "bidUSD")

    private val longAdapter = moshi.adapter<Long>(Long::class.javaObjectType, emptySet(), "creativeId")

    private val intAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "index")

    private val rulesAdapter = moshi.adapter<DomainMatchAd.Rules>(DomainMatchAd.Rules::class.java, emptySet(), "rules")

    private val tagObjectAdapter = moshi.adapter<DomainMatchAd.AdTag>(DomainMatchAd.AdTag::class.java, emptySet(), "tagObject")

    override fun toString(): String {
        // The 38 is only the builder's starting capacity; the result is always
        // "GeneratedJsonAdapter(DomainMatchAd.Ad)".
        return StringBuilder(38).apply {
            append("GeneratedJsonAdapter(")
            append("DomainMatchAd.Ad")
            append(')')
        }.toString()
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): DomainMatchAd.Ad {

        // Each field gets a nullable holder plus a Set flag, so a key present with a JSON null can
        // be told apart from an absent key.
        var actionUrls: DomainMatchAd.ActionUrls? = null
        var beacon: String? = null
        var bidUSD: Float? = null
        var ccCode: String? = null
        var clickProbability: Float? = null
        var creativeId: Long? = null
        var displayUrl: String? = null
        var ecpm: Float? = null
        var index: Int? = null
        var landingPageUrl: String? = null
        var postTapAdFormat: String? = null
        var preTapAdFormat: String? = null
        var priceType: String? = null
        var rsc: Float? = null
        var rules: DomainMatchAd.Rules? = null
        var sponsoredBy: String? = null
        var tagObject: DomainMatchAd.AdTag? = null
        var tag: String? = null
        var actionUrlsSet = 0
        var beaconSet = 0
        var bidUSDSet = 0
        var ccCodeSet = 0
        var clickProbabilitySet = 0
        var creativeIdSet = 0
        var displayUrlSet = 0
        var ecpmSet = 0
        var indexSet = 0
        var landingPageUrlSet = 0
        var postTapAdFormatSet = 0
        var preTapAdFormatSet = 0
        var priceTypeSet = 0
        var rscSet = 0
        var rulesSet = 0
        var sponsoredBySet = 0
        var tagObjectSet = 0
        var tagSet = 0
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a name not in options and leaves that name unread. A
            // repeated key runs its branch again, so the last value wins.
            when (reader.selectName(options)) {
                0 -> {
                    actionUrls = actionUrlsAdapter.fromJson(reader)
                    actionUrlsSet = 1
                }
                1 -> {
                    beacon = stringAdapter.fromJson(reader)
                    beaconSet = 1
                }
                2 -> {
                    bidUSD = floatAdapter.fromJson(reader)
                    bidUSDSet = 1
                }
                3 -> {
                    ccCode = stringAdapter.fromJson(reader)
                    ccCodeSet = 1
                }
                4 -> {
                    clickProbability = floatAdapter.fromJson(reader)
                    clickProbabilitySet = 1
                }
                5 -> {
                    creativeId = longAdapter.fromJson(reader)
                    creativeIdSet = 1
                }
                6 -> {
                    displayUrl = stringAdapter.fromJson(reader)
                    displayUrlSet = 1
                }
                7 -> {
                    ecpm = floatAdapter.fromJson(reader)
                    ecpmSet = 1
                }
                8 -> {
                    index = intAdapter.fromJson(reader)
                    indexSet = 1
                }
                9 -> {
                    landingPageUrl = stringAdapter.fromJson(reader)
                    landingPageUrlSet = 1
                }
                10 -> {
                    postTapAdFormat = stringAdapter.fromJson(reader)
                    postTapAdFormatSet = 1
                }
                11 -> {
                    preTapAdFormat = stringAdapter.fromJson(reader)
                    preTapAdFormatSet = 1
                }
                12 -> {
                    priceType = stringAdapter.fromJson(reader)
                    priceTypeSet = 1
                }
                13 -> {
                    rsc = floatAdapter.fromJson(reader)
                    rscSet = 1
                }
                14 -> {
                    rules = rulesAdapter.fromJson(reader)
                    rulesSet = 1
                }
                15 -> {
                    sponsoredBy = stringAdapter.fromJson(reader)
                    sponsoredBySet = 1
                }
                16 -> {
                    tagObject = tagObjectAdapter.fromJson(reader)
                    tagObjectSet = 1
                }
                17 -> {
                    tag = stringAdapter.fromJson(reader)
                    tagSet = 1
                }
                -1 -> {
                    // The unknown name must be consumed before its value can be skipped. For
                    // example, in {"normalizedEcpm":1.5,"foo":3}, "normalizedEcpm" hits index 7
                    // and sets ecpm to 1.5. "foo" lands here and is discarded without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The Ad comes from its no-argument constructor, so any key missing from the JSON leaves
        // that property at whatever default the constructor gives it.
        val result = DomainMatchAd.Ad()
        // The flag, not the holder's nullness, decides the copy, so a JSON null does overwrite the
        // default with the adapter's result.
        if (actionUrlsSet != 0) {
            result.actionUrls = actionUrls
        }
        if (beaconSet != 0) {
            result.beacon = beacon
        }
        if (bidUSDSet != 0) {
            result.bidUSD = bidUSD
        }
        if (ccCodeSet != 0) {
            result.ccCode = ccCode
        }
        if (clickProbabilitySet != 0) {
            result.clickProbability = clickProbability
        }
        if (creativeIdSet != 0) {
            result.creativeId = creativeId
        }
        if (displayUrlSet != 0) {
            result.displayUrl = displayUrl
        }
        if (ecpmSet != 0) {
            result.ecpm = ecpm
        }
        if (indexSet != 0) {
            result.index = index
        }
        if (landingPageUrlSet != 0) {
            result.landingPageUrl = landingPageUrl
        }
        if (postTapAdFormatSet != 0) {
            result.postTapAdFormat = postTapAdFormat
        }
        if (preTapAdFormatSet != 0) {
            result.preTapAdFormat = preTapAdFormat
        }
        if (priceTypeSet != 0) {
            result.priceType = priceType
        }
        if (rscSet != 0) {
            result.rsc = rsc
        }
        if (rulesSet != 0) {
            result.rules = rules
        }
        if (sponsoredBySet != 0) {
            result.sponsoredBy = sponsoredBy
        }
        if (tagObjectSet != 0) {
            result.tagObject = tagObject
        }
        if (tagSet != 0) {
            // The JSON key is "tag" but the property is tagString; toJson maps it back the same
            // way.
            result.tagString = tag
        }
        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: DomainMatchAd.Ad?) {
        // A null Ad is refused outright, and callers that need to write null should use this
        // adapter's nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written whether or not it was set on read. Whether null-valued entries
        // actually appear depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("actionUrls")
        actionUrlsAdapter.toJson(writer, value_.actionUrls)
        writer.name("beacon")
        stringAdapter.toJson(writer, value_.beacon)
        writer.name("bidUSD")
        floatAdapter.toJson(writer, value_.bidUSD)
        writer.name("ccCode")
        stringAdapter.toJson(writer, value_.ccCode)
        writer.name("clickProbability")
        floatAdapter.toJson(writer, value_.clickProbability)
        writer.name("creativeId")
        longAdapter.toJson(writer, value_.creativeId)
        writer.name("displayUrl")
        stringAdapter.toJson(writer, value_.displayUrl)
        // ecpm goes out under "normalizedEcpm" so the output reads back through option index 7.
        writer.name("normalizedEcpm")
        floatAdapter.toJson(writer, value_.ecpm)
        writer.name("index")
        intAdapter.toJson(writer, value_.index)
        writer.name("landingPageUrl")
        stringAdapter.toJson(writer, value_.landingPageUrl)
        writer.name("postTapAdFormat")
        stringAdapter.toJson(writer, value_.postTapAdFormat)
        writer.name("preTapAdFormat")
        stringAdapter.toJson(writer, value_.preTapAdFormat)
        writer.name("priceType")
        stringAdapter.toJson(writer, value_.priceType)
        writer.name("rsc")
        floatAdapter.toJson(writer, value_.rsc)
        writer.name("rules")
        rulesAdapter.toJson(writer, value_.rules)
        writer.name("sponsoredBy")
        stringAdapter.toJson(writer, value_.sponsoredBy)
        writer.name("tagObject")
        tagObjectAdapter.toJson(writer, value_.tagObject)
        writer.name("tag")
        stringAdapter.toJson(writer, value_.tagString)
        // The closing endObject balances beginObject above. Without it the writer is left inside
        // an open object and later writes fail.
        writer.endObject()
    }
}
