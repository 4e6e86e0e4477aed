/*
 * Reads and writes Breakpoint JSON for Moshi: fromJson matches each key to an index, parses it
 * with a boxed Float or Int adapter and copies only keys present into a new Breakpoint, while
 * toJson emits aspectRatio, maxWidth and minWidth in that order.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BreakpointJsonAdapter(moshi: Moshi) : JsonAdapter<Breakpoint>() {
    /**
     * Indices follow this order, aspectRatio 0, maxWidth 1, minWidth 2, which the when branches
     * rely on.
     */
    private val options: JsonReader.Options =
		JsonReader.Options.of("aspectRatio",
            "maxWidth",
            "minWidth")
    private val aspectRatioAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaObjectType,
		emptySet(), "aspectRatio")
    /**
     * One boxed Integer adapter, from javaObjectType, serves both maxWidth and minWidth to match
     * their Int? types.
     */
    private val integerAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, emptySet(),
		"maxWidth")

    /**
     * Capacity 32 matches 21 + 10 ("Breakpoint") + 1 characters.
     */
    override fun toString(): String = buildString(32) {
		append("GeneratedJsonAdapter(").append("Breakpoint").append(')')
	}

    override fun fromJson(reader: JsonReader): Breakpoint {
        var aspectRatio: Float? = null
        var maxWidth: Int? = null
        var minWidth: Int? = null
        // Flags mark keys actually read; a repeated key overwrites the earlier value, and unknown
        // keys are skipped.
        var aspectRatio_set = false
        var maxWidth_set = false
        var minWidth_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    aspectRatio = aspectRatioAdapter.fromJson(reader)
                    aspectRatio_set = true
                }
                1 -> {
                    maxWidth = integerAdapter.fromJson(reader)
                    maxWidth_set = true
                }
                2 -> {
                    minWidth = integerAdapter.fromJson(reader)
                    minWidth_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = Breakpoint()
        if (aspectRatio_set) {
            result.aspectRatio = aspectRatio
        }
        if (maxWidth_set) {
            result.maxWidth = maxWidth
        }
        if (minWidth_set) {
            result.minWidth = minWidth
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Breakpoint?) {
        // A null Breakpoint throws instead of producing JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null.
        writer.beginObject()
        writer.name("aspectRatio")
        aspectRatioAdapter.toJson(writer, value_.aspectRatio)
        writer.name("maxWidth")
        integerAdapter.toJson(writer, value_.maxWidth)
        writer.name("minWidth")
        integerAdapter.toJson(writer, value_.minWidth)
        writer.endObject()
    }
}
