/*
 * Converts Request objects to and from JSON through Moshi, handling eight keys by hand. fromJson
 * reads the object once and matches each key by its position in fieldNameOptions. It passes the
 * value to a shared String, Placement-list or SiteAttributes adapter and sets a flag to record
 * that the key appeared. Only after endObject does it create a Request and copy in the values
 * whose keys appeared. toJson writes the same eight names, in the same order, through the same
 * adapters.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RequestJsonAdapter(moshi: Moshi) : JsonAdapter<Request>() {
    /**
     * selectName returns a key's index in this list, so this order must match the branch numbers
     * in fromJson; reordering or inserting a name without renumbering would put values into the
     * wrong properties.
     */
    private val fieldNameOptions: JsonReader.Options = JsonReader.Options.of(
            "idfa",
            "pageContentType",
            "pageDesign",
            "pageType",
            "pageUrl",
            "placements",
            "productVersion",
            "siteAttributes")

    /**
     * This one adapter serves all six text properties; Moshi's built-in String adapter reads a
     * JSON null as null instead of failing.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
            String::class.java, emptySet(), "idfa")

    /**
     * The parameterized List<Placement> type makes Moshi return a list adapter that hands each
     * element to its adapter for Placement.
     */
    private val placementsAdapter: JsonAdapter<List<Placement>?> = moshi.adapter<List<Placement>?>(
            Types.newParameterizedType(List::class.java, Placement::class.java),
            emptySet(), "placements")

    private val siteAttributesAdapter: JsonAdapter<SiteAttributes?>
            = moshi.adapter<SiteAttributes?>(SiteAttributes::class.java, emptySet(), "siteAttributes")

    override fun toString(): String = "GeneratedJsonAdapter(Request)"

    override fun fromJson(reader: JsonReader): Request {
        reader.beginObject()
        // Each value has a flag, so an absent key leaves the property as Request() set it, while
        // an explicit null still overwrites it; for {"pageType":"home"} only pageType is assigned.
        var idfa: String? = null
        var idfaFlag = false
        var pageContentType: String? = null
        var pageContentTypeFlag = false
        var pageDesign: String? = null
        var pageDesignFlag = false
        var pageType: String? = null
        var pageTypeFlag = false
        var pageUrl: String? = null
        var pageUrlFlag = false
        var placements: List<Placement>? = null
        var placementsFlag = false
        var productVersion: String? = null
        var productVersionFlag = false
        var siteAttributes: SiteAttributes? = null
        var siteAttributesFlag = false
        // If a key appears twice, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(fieldNameOptions)) {
                0 -> {
                    idfa = stringAdapter.fromJson(reader)
                    idfaFlag = true
                }
                1 -> {
                    pageContentType = stringAdapter.fromJson(reader)
                    pageContentTypeFlag = true
                }
                2 -> {
                    pageDesign = stringAdapter.fromJson(reader)
                    pageDesignFlag = true
                }
                3 -> {
                    pageType = stringAdapter.fromJson(reader)
                    pageTypeFlag = true
                }
                4 -> {
                    pageUrl = stringAdapter.fromJson(reader)
                    pageUrlFlag = true
                }
                5 -> {
                    placements = placementsAdapter.fromJson(reader)
                    placementsFlag = true
                }
                6 -> {
                    productVersion = stringAdapter.fromJson(reader)
                    productVersionFlag = true
                }
                7 -> {
                    siteAttributes = siteAttributesAdapter.fromJson(reader)
                    siteAttributesFlag = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so skipName must come first;
                    // skipValue then drops the whole value, including nested arrays and objects.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The Request is created only after the whole object has been read, so a failure partway
        // through produces no partly filled result.
        val result = Request()
        if (idfaFlag) {
            result.idfa = idfa
        }
        if (pageContentTypeFlag) {
            result.pageContentType = pageContentType
        }
        if (pageDesignFlag) {
            result.pageDesign = pageDesign
        }
        if (pageTypeFlag) {
            result.pageType = pageType
        }
        if (pageUrlFlag) {
            result.pageUrl = pageUrl
        }
        if (placementsFlag) {
            result.placements = placements
        }
        if (productVersionFlag) {
            result.productVersion = productVersion
        }
        if (siteAttributesFlag) {
            result.siteAttributes = siteAttributes
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: Request?) {
        // A null Request throws instead of writing JSON null; a nullSafe() wrapper deals with null
        // before this method runs.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every name is written, even for null properties; when the writer's serializeNulls is
        // off, Moshi drops a name whose value is null, so those keys are left out.
        writer.name("idfa")
        stringAdapter.toJson(writer, value.idfa)
        writer.name("pageContentType")
        stringAdapter.toJson(writer, value.pageContentType)
        writer.name("pageDesign")
        stringAdapter.toJson(writer, value.pageDesign)
        writer.name("pageType")
        stringAdapter.toJson(writer, value.pageType)
        writer.name("pageUrl")
        stringAdapter.toJson(writer, value.pageUrl)
        writer.name("placements")
        placementsAdapter.toJson(writer, value.placements)
        writer.name("productVersion")
        stringAdapter.toJson(writer, value.productVersion)
        writer.name("siteAttributes")
        siteAttributesAdapter.toJson(writer, value.siteAttributes)
        writer.endObject()
    }
}
