/*
 * Converts AdUnit to and from JSON for Moshi. fromJson walks one JSON object, matches each key
 * against options, hands its value to that property's nested adapter and copies only keys it saw
 * into a fresh AdUnit. toJson writes all five keys back in the same alphabetical order. The nested
 * adapters are fetched from the Moshi instance once, at construction, so adapters for Size,
 * ResizeConfig, RefreshConfig and Userid must be resolvable then.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AdUnitJsonAdapter(moshi: Moshi) : JsonAdapter<AdUnit>() {
    /**
     * Key order fixes the index selectName returns, "id" at 0 through "userid" at 4, and the when
     * branches below depend on that numbering, so a reorder must change both.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id",
            "refreshConfig",
            "resizeConfig",
            "size",
            "userid")
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")
    private val refreshConfigAdapter: JsonAdapter<RefreshConfig> =
        moshi.adapter(RefreshConfig::class.java, emptySet(), "refreshConfig")
    /**
     * List properties need a parameterized List<ResizeConfig> type so Moshi picks a list adapter
     * that wraps the element adapter.
     */
    private val resizeConfigAdapter: JsonAdapter<List<ResizeConfig>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ResizeConfig::class.java),
            emptySet(), "resizeConfig")
    private val sizeAdapter: JsonAdapter<List<Size>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Size::class.java), emptySet(),
            "size")
    private val useridAdapter: JsonAdapter<Userid> = moshi.adapter(Userid::class.java, emptySet(),
        "userid")

    /**
     * Capacity 28 is exact: 21 characters of "GeneratedJsonAdapter(", 6 of "AdUnit" and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("AdUnit").append(')')
    }

    override fun fromJson(reader: JsonReader): AdUnit {
        var id: String? = null
        var refreshConfig: RefreshConfig? = null
        var resizeConfig: List<ResizeConfig>? = null
        var size: List<Size>? = null
        var userid: Userid? = null
        // The _set flags record which keys appeared so only those are assigned; a key given twice
        // keeps its last value.
        var id_set = false
        var refreshConfig_set = false
        var resizeConfig_set = false
        var size_set = false
        var userid_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // For example, "size" matches index 3 and is read by sizeAdapter; any key outside
            // options yields -1.
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader)
                    id_set = true
                }
                1 -> {
                    refreshConfig = refreshConfigAdapter.fromJson(reader)
                    refreshConfig_set = true
                }
                2 -> {
                    resizeConfig = resizeConfigAdapter.fromJson(reader)
                    resizeConfig_set = true
                }
                3 -> {
                    size = sizeAdapter.fromJson(reader)
                    size_set = true
                }
                4 -> {
                    userid = useridAdapter.fromJson(reader)
                    userid_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Built through the no-argument constructor, so keys that never appeared stay at the class
        // default of null.
        val result = AdUnit()
        if (id_set) {
            result.id = id
        }
        if (refreshConfig_set) {
            result.refreshConfig = refreshConfig
        }
        if (resizeConfig_set) {
            result.resizeConfig = resizeConfig
        }
        if (size_set) {
            result.size = size
        }
        if (userid_set) {
            result.userid = userid
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: AdUnit?) {
        // A null AdUnit is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five keys are written even when a property is null; the nested adapter then receives
        // the null.
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("refreshConfig")
        refreshConfigAdapter.toJson(writer, value_.refreshConfig)
        writer.name("resizeConfig")
        resizeConfigAdapter.toJson(writer, value_.resizeConfig)
        writer.name("size")
        sizeAdapter.toJson(writer, value_.size)
        writer.name("userid")
        useridAdapter.toJson(writer, value_.userid)
        writer.endObject()
    }
}
