/*
 * Reads and writes CallToActionSection JSON through Moshi, handling only the bgColor key and
 * skipping every other key with its value. fromJson records whether bgColor appeared and copies it
 * onto a new CallToActionSection only in that case. toJson always writes an object holding exactly
 * the bgColor name.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused", "RedundantVisibilityModifier")
class CallToActionSectionJsonAdapter(moshi: Moshi) : JsonAdapter<CallToActionSection>() {
    private val options: JsonReader.Options = JsonReader.Options.of("bgColor")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "bgColor")

    @Suppress("unused")
    override fun toString(): String {
        return buildString {
            append("GeneratedJsonAdapter(").append("CallToActionSection").append(')')
        }
    }

    @Suppress("unused")
    override fun fromJson(reader: JsonReader): CallToActionSection {
        // One bit is enough for the single option, and 0b0001 means bgColor was read, even as JSON
        // null. So {} leaves the constructor's null untouched, while {"bgColor":null} assigns
        // whatever the string adapter returned.
        var hasFlags_0 = 0b0000
        var local_bgColor: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // bgColor
                    local_bgColor = nullableStringAdapter.fromJson(reader)
                    hasFlags_0 = hasFlags_0 or 0b0001
                }
            }
        }
        reader.endObject()
        val local_Result = CallToActionSection()

        if (hasFlags_0 and 0b0001 != 0) {
            local_Result.bgColor = local_bgColor
        }
        return local_Result
    }

    @Suppress("unused")
    override fun toJson(writer: JsonWriter, value_: CallToActionSection?) {
        // Only a null section is refused here; a null bgColor goes to the string adapter
        // unchanged.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("bgColor")
        nullableStringAdapter.toJson(writer, value_.bgColor)
        writer.endObject()
    }

}
