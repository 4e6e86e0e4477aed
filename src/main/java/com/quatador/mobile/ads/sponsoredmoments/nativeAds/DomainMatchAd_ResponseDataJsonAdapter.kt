/*
 * Converts DomainMatchAd.ResponseData to and from a JSON object: the ad list plus counts,
 * latencies, section, status, and user and server fields. Five delegates cover the thirteen keys:
 * a List<Ad> adapter, a Section adapter, and boxed Int, Float and String adapters that are each
 * shared across several keys. fromJson tracks a present flag for each key and copies only present
 * values onto a new ResponseData. toJson writes all thirteen keys back in the order of options, so
 * the two methods must be kept in step whenever a key is added or renamed.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class DomainMatchAd_ResponseDataJsonAdapter(moshi: Moshi) : JsonAdapter<DomainMatchAd.ResponseData>() {
    /**
     * The JSON key adserverLatency sits at index 2 and is stored in the latency property. Only
     * here do the key and property names differ; every other key matches its property name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ads", "adsRequested", "adserverLatency", "section", "serverIp", "status", "totalAds", "totalLatency", "userAge", "userCountry", "userGender", "userIp", "version")
    /**
     * Types.newParameterizedType builds the List<Ad> type so that Moshi picks a collection adapter
     * that parses each element with the Ad adapter. A plain List::class.java would lose the
     * element type.
     */
    private val adListAdapter: JsonAdapter<List<DomainMatchAd.Ad>> = moshi.adapter(Types.newParameterizedType(List::class.java, DomainMatchAd.Ad::class.java), kotlin.collections.emptySet(), "ads")
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, kotlin.collections.emptySet(), "adsRequested")
    /**
     * Float::class.javaObjectType asks for the boxed java.lang.Float. This one adapter reads both
     * adserverLatency and totalLatency.
     */
    private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, kotlin.collections.emptySet(), "latency")
    private val sectionAdapter: JsonAdapter<DomainMatchAd.Section> = moshi.adapter(DomainMatchAd.Section::class.java, kotlin.collections.emptySet(), "section")
    /**
     * Shared by six keys: serverIp, status, userCountry, userGender, userIp and version.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "serverIp")

    /**
     * The capacity 48 is the exact length: 21 for the prefix, 26 for DomainMatchAd.ResponseData
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(48) { append("GeneratedJsonAdapter(").append("DomainMatchAd.ResponseData").append(')') }

    override fun fromJson(reader: JsonReader): DomainMatchAd.ResponseData {
        var ads: List<DomainMatchAd.Ad>? = null
        var adsRequested: Int? = null
        var latency: Float? = null
        var section: DomainMatchAd.Section? = null
        var serverIp: String? = null
        var status: String? = null
        var totalAds: Int? = null
        var totalLatency: Float? = null
        var userAge: Int? = null
        var userCountry: String? = null
        var userGender: String? = null
        var userIp: String? = null
        var version: String? = null

        var adsSet: Boolean = false
        var adsRequestedSet: Boolean = false
        var latencySet: Boolean = false
        var sectionSet: Boolean = false
        var serverIpSet: Boolean = false
        var statusSet: Boolean = false
        var totalAdsSet: Boolean = false
        var totalLatencySet: Boolean = false
        var userAgeSet: Boolean = false
        var userCountrySet: Boolean = false
        var userGenderSet: Boolean = false
        var userIpSet: Boolean = false
        var versionSet: Boolean = false

        reader.beginObject()
        while (reader.hasNext()) {
            // Indexes 0 to 12 must line up with options. For instance, index 8 is userAge and
            // index 11 is userIp, so inserting a name would shift every later branch.
            when (reader.selectName(options)) {
                0 -> {
                    // Nothing here catches errors, so a failure inside the ad list or section
                    // adapter propagates out of fromJson, and one malformed element rejects the
                    // whole response.
                    ads = adListAdapter.fromJson(reader)
                    adsSet = true
                }
                1 -> {
                    adsRequested = integerAdapter.fromJson(reader)
                    adsRequestedSet = true
                }
                2 -> {
                    latency = floatAdapter.fromJson(reader)
                    latencySet = true
                }
                3 -> {
                    section = sectionAdapter.fromJson(reader)
                    sectionSet = true
                }
                4 -> {
                    serverIp = stringAdapter.fromJson(reader)
                    serverIpSet = true
                }
                5 -> {
                    status = stringAdapter.fromJson(reader)
                    statusSet = true
                }
                6 -> {
                    totalAds = integerAdapter.fromJson(reader)
                    totalAdsSet = true
                }
                7 -> {
                    totalLatency = floatAdapter.fromJson(reader)
                    totalLatencySet = true
                }
                8 -> {
                    userAge = integerAdapter.fromJson(reader)
                    userAgeSet = true
                }
                9 -> {
                    userCountry = stringAdapter.fromJson(reader)
                    userCountrySet = true
                }
                10 -> {
                    userGender = stringAdapter.fromJson(reader)
                    userGenderSet = true
                }
                11 -> {
                    userIp = stringAdapter.fromJson(reader)
                    userIpSet = true
                }
                12 -> {
                    version = stringAdapter.fromJson(reader)
                    versionSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject needs the reader to sit at the closing brace. The loop ensures this by
        // consuming or skipping every entry.
        reader.endObject()

        val result = DomainMatchAd.ResponseData()
        // Each flag guards its own copy. So {"status":"ok"} yields a ResponseData whose status is
        // set and whose other twelve properties keep their constructor defaults.
        if (adsSet) result.ads = ads
        if (adsRequestedSet) result.adsRequested = adsRequested
        if (latencySet) result.latency = latency
        if (sectionSet) result.section = section
        if (serverIpSet) result.serverIp = serverIp
        if (statusSet) result.status = status
        if (totalAdsSet) result.totalAds = totalAds
        if (totalLatencySet) result.totalLatency = totalLatency
        if (userAgeSet) result.userAge = userAge
        if (userCountrySet) result.userCountry = userCountry
        if (userGenderSet) result.userGender = userGender
        if (userIpSet) result.userIp = userIp
        if (versionSet) result.version = version

        return result
    }

    override fun toJson(writer: JsonWriter, value_: DomainMatchAd.ResponseData?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in the same order as options, and adserverLatency again carries the
        // latency property. Known keys round-trip through fromJson, but any keys skipped during
        // reading are gone.
        writer.beginObject()
        writer.name("ads")
        adListAdapter.toJson(writer, value_.ads)
        writer.name("adsRequested")
        integerAdapter.toJson(writer, value_.adsRequested)
        writer.name("adserverLatency")
        floatAdapter.toJson(writer, value_.latency)
        writer.name("section")
        sectionAdapter.toJson(writer, value_.section)
        writer.name("serverIp")
        stringAdapter.toJson(writer, value_.serverIp)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("totalAds")
        integerAdapter.toJson(writer, value_.totalAds)
        writer.name("totalLatency")
        floatAdapter.toJson(writer, value_.totalLatency)
        writer.name("userAge")
        integerAdapter.toJson(writer, value_.userAge)
        writer.name("userCountry")
        stringAdapter.toJson(writer, value_.userCountry)
        writer.name("userGender")
        stringAdapter.toJson(writer, value_.userGender)
        writer.name("userIp")
        stringAdapter.toJson(writer, value_.userIp)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.endObject()
    }
}
