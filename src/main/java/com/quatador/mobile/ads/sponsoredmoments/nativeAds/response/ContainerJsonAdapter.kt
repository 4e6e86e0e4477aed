/*
 * Reads and writes Container JSON with Moshi for three string keys, skipping any other key with
 * its value. One String adapter from the supplied Moshi handles all three keys. fromJson stores
 * values in locals and a three-bit mask, then copies only the keys it saw onto a new Container.
 * toJson writes all three names in options order.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused", "RedundantVisibilityModifier")
class ContainerJsonAdapter(moshi: Moshi) : JsonAdapter<Container>() {
    /**
     * Positions 0, 1 and 2 are the numbers selectName returns, and they must match the when
     * branches and their bits 0b001, 0b010 and 0b100.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bgColorGradientLinear1",
            "bgColorGradientLinear2", "textColor")
    @Suppress("unused")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "bgColorGradientLinear1")

    @Suppress("unused")
    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter(").append("Container").append(')')
        }
    }

    @Suppress("unused")
    override fun fromJson(reader: JsonReader): Container {
        // For {"textColor":"x","bgColorGradientLinear1":"y"} the mask becomes 0b101, with 0b100
        // from textColor and 0b001 from bgColorGradientLinear1. bgColorGradientLinear2 therefore
        // keeps its starting null. A key given as JSON null still sets its bit.
        var hasFlags_0 = 0b000
        var local_bgColorGradientLinear1: String? = null
        var local_bgColorGradientLinear2: String? = null
        var local_textColor: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // bgColorGradientLinear1
                    local_bgColorGradientLinear1 = nullableStringAdapter.fromJson(reader)
                    hasFlags_0 = hasFlags_0 or 0b001
                }
                1 -> {
                    // bgColorGradientLinear2
                    local_bgColorGradientLinear2 = nullableStringAdapter.fromJson(reader)
                    hasFlags_0 = hasFlags_0 or 0b010
                }
                2 -> {
                    // textColor
                    local_textColor = nullableStringAdapter.fromJson(reader)
                    hasFlags_0 = hasFlags_0 or 0b100
                }
            }
        }
        reader.endObject()
        val local_Result = Container()

        if (hasFlags_0 and 0b001 != 0) {
            local_Result.bgColorGradientLinear1 = local_bgColorGradientLinear1
        }
        if (hasFlags_0 and 0b010 != 0) {
            local_Result.bgColorGradientLinear2 = local_bgColorGradientLinear2
        }
        if (hasFlags_0 and 0b100 != 0) {
            local_Result.textColor = local_textColor
        }
        return local_Result
    }

    @Suppress("unused")
    override fun toJson(writer: JsonWriter, value_: Container?) {
        // Only a null Container is refused; null colours are passed to the string adapter
        // unchanged.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All three names are written every time, whether or not their values are null.
        writer.beginObject()
        writer.name("bgColorGradientLinear1")
        nullableStringAdapter.toJson(writer, value_.bgColorGradientLinear1)

        writer.name("bgColorGradientLinear2")
        nullableStringAdapter.toJson(writer, value_.bgColorGradientLinear2)

        writer.name("textColor")
        nullableStringAdapter.toJson(writer, value_.textColor)
        writer.endObject()
    }

}
