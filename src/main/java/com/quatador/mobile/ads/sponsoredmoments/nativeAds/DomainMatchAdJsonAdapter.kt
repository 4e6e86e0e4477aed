/*
 * Converts DomainMatchAd to and from JSON by hand, reading only the "result" key, handing its
 * contents to the Result adapter obtained from Moshi, and skipping every other key with its value.
 * Writing emits an object holding just "result".
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DomainMatchAdJsonAdapter(moshi: Moshi) : JsonAdapter<DomainMatchAd>() {
    /**
     * selectName returns index 0 for "result" and -1 for any other key, which the when in fromJson
     * matches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result")
    private val resultAdapter: JsonAdapter<DomainMatchAd.Result> = moshi.adapter(DomainMatchAd.Result::class.java, kotlin.collections.emptySet(), "result")

    override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(").append("DomainMatchAd").append(')') }

    override fun fromJson(reader: JsonReader): DomainMatchAd {
        var result: DomainMatchAd.Result? = null
        // Marks whether the key appeared at all, so that only a present "result" is assigned onto
        // the new object.
        var resultSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    result = resultAdapter.fromJson(reader)
                    resultSet = true
                }
                -1 -> {
                    reader.skipName()
                    // The value must be skipped as well as the name, or the reader would be left
                    // in the middle of the unknown entry.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val domainMatchAd = DomainMatchAd()
        if (resultSet) domainMatchAd.result = result
        return domainMatchAd
    }

    override fun toJson(writer: JsonWriter, value_: DomainMatchAd?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result")
        // "result" is written even when the property is null, so the output always has this one
        // key.
        resultAdapter.toJson(writer, value_.result)
        writer.endObject()
    }
}
