/*
 * Converts RefreshConfig to and from JSON for Moshi: fromJson maps "refresh" to index 0 and
 * "sameSizeRefresh" to 1, reads each through one shared Boolean adapter and copies only keys seen
 * into a new RefreshConfig; toJson writes both keys back in that order.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RefreshConfigJsonAdapter(moshi: Moshi) : JsonAdapter<RefreshConfig>() {
    private val options: JsonReader.Options =
		JsonReader.Options.of("refresh",
    "sameSizeRefresh")
    /**
     * One boxed Boolean adapter, from javaObjectType, serves both Boolean? flags.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType,
		emptySet(), "refresh")

    /**
     * Capacity 35 is 21 + 13 + 1 characters.
     */
    override fun toString(): String = buildString(35) {
		append("GeneratedJsonAdapter(").append("RefreshConfig").append(')')
	}

    override fun fromJson(reader: JsonReader): RefreshConfig {
        var refresh: Boolean? = null
        var sameSizeRefresh: Boolean? = null
        // Flags keep keys that never appeared from being assigned; a duplicated key ends with its
        // last value.
        var refresh_set = false
        var sameSizeRefresh_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    refresh = booleanAdapter.fromJson(reader)
                    refresh_set = true
                }
                1 -> {
                    sameSizeRefresh = booleanAdapter.fromJson(reader)
                    sameSizeRefresh_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = RefreshConfig()
        if (refresh_set) {
            result.refresh = refresh
        }
        if (sameSizeRefresh_set) {
            result.sameSizeRefresh = sameSizeRefresh
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: RefreshConfig?) {
        // A null RefreshConfig throws rather than being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, even when null.
        writer.beginObject()
        writer.name("refresh")
        booleanAdapter.toJson(writer, value_.refresh)
        writer.name("sameSizeRefresh")
        booleanAdapter.toJson(writer, value_.sameSizeRefresh)
        writer.endObject()
    }
}
