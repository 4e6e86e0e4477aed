/*
 * Converts DomainMatchAd.Section to and from a JSON object holding only an "id" string. Other keys
 * are skipped when reading, and writing emits only "id".
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DomainMatchAd_SectionJsonAdapter(moshi: Moshi) : JsonAdapter<DomainMatchAd.Section>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
            "id")

    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    override fun toString(): String {
        // 43 is the exact output length: 21 for "GeneratedJsonAdapter(", 21 for
        // "DomainMatchAd.Section" and 1 for ")".
        val builder2 = StringBuilder(43)
        builder2.append("GeneratedJsonAdapter(").append("DomainMatchAd.Section").append(')')
        return builder2.toString()
    }

    override fun fromJson(reader: JsonReader): DomainMatchAd.Section {
        var id: String? = null

        // The flag is set only when "id" appears, so a missing key leaves the Section's own
        // default id in place instead of overwriting it with null.
        var idSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader)

                    idSet = true
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DomainMatchAd.Section().apply {
            if (idSet) {
                this.id = id
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: DomainMatchAd.Section?) {
        // A null Section is rejected, so callers that need null output must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
