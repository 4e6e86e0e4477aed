/*
 * Converts a NativeAdRequest to and from a JSON object with twelve named fields, handing each
 * field's value to a Moshi adapter that the constructor builds once. Reading matches each key
 * against a fixed name table and keeps the value in a local variable, along with a flag saying the
 * key was seen. It then builds a fresh NativeAdRequest and copies only the seen values onto it, so
 * keys missing from the input keep the class defaults. Writing emits all twelve names in one fixed
 * order, with no check for missing values.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.request

import com.quatador.mobile.ads.sponsoredmoments.display.model.request.Placement
import com.quatador.mobile.ads.sponsoredmoments.display.model.request.SiteAttributes
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Generated Moshi adapter that reads and writes [NativeAdRequest] as json.
 */
internal class NativeAdRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NativeAdRequest>() {
    /**
     * The position of each name in this table is the number that selectName returns, so the order
     * must match the when branches in fromJson; for example, "locale" sits at index 4 and lands in
     * branch 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "adTrackingEnabled",
        "deviceInfo",
        "idfa",
        "keywords",
        "locale",
        "location",
        "networkStatus",
        "pageContext",
        "placements",
        "preferredLanguage",
        "siteAttributes",
        "viewContainer"
    )

    /**
     * Requests the boxed Boolean type rather than the primitive one.
     */
    private val adTrackingEnabledAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaObjectType,
        setOf(),
        "adTrackingEnabled"
    )
    private val deviceInfoAdapter: JsonAdapter<DeviceInfo> = moshi.adapter(
        DeviceInfo::class.java,
        setOf(),
        "deviceInfo"
    )

    /**
     * This one String adapter is shared by idfa, locale and preferredLanguage.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        setOf(),
        "idfa"
    )

    /**
     * Builds the Map<String, String> type with Types.newParameterizedType because Kotlin generic
     * arguments are erased at runtime and cannot be taken from a class literal.
     */
    private val keywordsAdapter: JsonAdapter<MutableMap<String, String>> = moshi.adapter(
        Types.newParameterizedType(
            MutableMap::class.java,
            String::class.java,
            String::class.java
        ),
        setOf(),
        "keywords"
    )

    private val locationAdapter: JsonAdapter<Location> = moshi.adapter(
        Location::class.java,
        setOf(),
        "location"
    )

    /**
     * In Kotlin, Int::class.java is the primitive int class; networkStatus is the only field here
     * whose null value fromJson rejects.
     */
    private val networkStatusAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        setOf(),
        "networkStatus"
    )

    /**
     * Because the values are typed Any, Moshi reads nested values back as its generic forms: maps,
     * lists, strings, doubles or booleans.
     */
    private val pageContextAdapter: JsonAdapter<MutableMap<String, Any>> = moshi.adapter(
        Types.newParameterizedType(
            MutableMap::class.java,
            String::class.java,
            Any::class.java
        ),
        setOf(),
        "pageContext"
    )

    private val placementsAdapter: JsonAdapter<List<Placement>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            Placement::class.java
        ),
        setOf(),
        "placements"
    )

    private val siteAttributesAdapter: JsonAdapter<SiteAttributes> = moshi.adapter(
        SiteAttributes::class.java,
        setOf(),
        "siteAttributes"
    )

    private val viewContainerAdapter: JsonAdapter<ViewContainer> = moshi.adapter(
        ViewContainer::class.java,
        setOf(),
        "viewContainer"
    )

    /**
     * The reader must be positioned at the start of an object; the method consumes that whole
     * object and returns a new instance.
     */
    override fun fromJson(reader: JsonReader): NativeAdRequest {
        reader.beginObject()
        var adTrackingEnabled: Boolean? = null
        var adTrackingEnabledSet = false
        var deviceInfo: DeviceInfo? = null
        var deviceInfoSet = false
        var idfa: String? = null
        var idfaSet = false
        var keywords: MutableMap<String, String>? = null
        var keywordsSet = false
        var locale: String? = null
        var localeSet = false
        var location: Location? = null
        var locationSet = false
        // networkStatus has no set flag because a null is rejected as soon as it is read, so here
        // null can only mean the key never appeared.
        var networkStatus: Int? = null
        var pageContext: MutableMap<String, Any>? = null
        var pageContextSet = false
        var placements: List<Placement>? = null
        var placementsSet = false
        var preferredLanguage: String? = null
        var preferredLanguageSet = false
        var siteAttributes: SiteAttributes? = null
        var siteAttributesSet = false
        var viewContainer: ViewContainer? = null
        var viewContainerSet = false
        // If a key appears twice, the later value wins, since each branch simply reassigns its
        // local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is stored with the flag set, so the null later
                    // overwrites the default on the result.
                    adTrackingEnabled = adTrackingEnabledAdapter.fromJson(reader)
                    adTrackingEnabledSet = true
                }
                1 -> {
                    deviceInfo = deviceInfoAdapter.fromJson(reader)
                    deviceInfoSet = true
                }
                2 -> {
                    idfa = stringAdapter.fromJson(reader)
                    idfaSet = true
                }
                3 -> {
                    keywords = keywordsAdapter.fromJson(reader)
                    keywordsSet = true
                }
                4 -> {
                    locale = stringAdapter.fromJson(reader)
                    localeSet = true
                }
                5 -> {
                    location = locationAdapter.fromJson(reader)
                    locationSet = true
                }
                6 -> {
                    networkStatus = networkStatusAdapter.fromJson(reader)
                    // Throws with an exception that names the field and the reader's current path.
                    if (networkStatus == null) {
                        throw Util.unexpectedNull("networkStatus", "networkStatus", reader)
                    }
                }
                7 -> {
                    pageContext = pageContextAdapter.fromJson(reader)
                    pageContextSet = true
                }
                8 -> {
                    placements = placementsAdapter.fromJson(reader)
                    placementsSet = true
                }
                9 -> {
                    preferredLanguage = stringAdapter.fromJson(reader)
                    preferredLanguageSet = true
                }
                10 -> {
                    siteAttributes = siteAttributesAdapter.fromJson(reader)
                    siteAttributesSet = true
                }
                11 -> {
                    viewContainer = viewContainerAdapter.fromJson(reader)
                    viewContainerSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace; anything after the object is left in the reader.
        reader.endObject()
        // The request is made with the no-argument constructor and then filled through its mutable
        // properties.
        val result = NativeAdRequest()
        // Checking the flag rather than the value keeps two cases apart: a missing key keeps the
        // default, while an explicit null replaces it.
        if (adTrackingEnabledSet) {
            result.adTrackingEnabled = adTrackingEnabled
        }
        if (deviceInfoSet) {
            result.deviceInfo = deviceInfo
        }
        if (idfaSet) {
            result.idfa = idfa
        }
        if (keywordsSet) {
            result.keywords = keywords
        }
        if (localeSet) {
            result.locale = locale
        }
        if (locationSet) {
            result.location = location
        }
        // If the input has no networkStatus key, the local is null and the result keeps the
        // default set by NativeAdRequest itself.
        result.networkStatus = networkStatus ?: result.networkStatus
        if (pageContextSet) {
            result.pageContext = pageContext
        }
        if (placementsSet) {
            result.placements = placements
        }
        if (preferredLanguageSet) {
            result.preferredLanguage = preferredLanguage
        }
        if (siteAttributesSet) {
            result.siteAttributes = siteAttributes
        }
        if (viewContainerSet) {
            result.viewContainer = viewContainer
        }
        return result
    }

    /**
     * Writes every property under its JSON name, in the same order as the name table, whatever the
     * values are.
     */
    override fun toJson(writer: JsonWriter, value_: NativeAdRequest?) {
        if (value_ == null) {
            // A null request is refused outright, and the message points to nullSafe() for callers
            // that need nulls.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("adTrackingEnabled")
        adTrackingEnabledAdapter.toJson(writer, value_.adTrackingEnabled)
        writer.name("deviceInfo")
        deviceInfoAdapter.toJson(writer, value_.deviceInfo)
        writer.name("idfa")
        stringAdapter.toJson(writer, value_.idfa)
        writer.name("keywords")
        keywordsAdapter.toJson(writer, value_.keywords)
        writer.name("locale")
        stringAdapter.toJson(writer, value_.locale)
        writer.name("location")
        locationAdapter.toJson(writer, value_.location)
        writer.name("networkStatus")
        networkStatusAdapter.toJson(writer, value_.networkStatus)
        writer.name("pageContext")
        pageContextAdapter.toJson(writer, value_.pageContext)
        writer.name("placements")
        placementsAdapter.toJson(writer, value_.placements)
        writer.name("preferredLanguage")
        stringAdapter.toJson(writer, value_.preferredLanguage)
        writer.name("siteAttributes")
        siteAttributesAdapter.toJson(writer, value_.siteAttributes)
        writer.name("viewContainer")
        viewContainerAdapter.toJson(writer, value_.viewContainer)
        writer.endObject()
    }

    /**
     * Used only for debugging; the 37 sets the builder's starting capacity.
     */
    override fun toString(): String {
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("NativeAdRequest").append(')')
        }
    }
}
