/*
 * Reads and writes DomainMatchAd.Data, a JSON object whose only recognized key is the one listed
 * in options. That key holds a nested ResponseData, which the delegate adapter parses and writes.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DomainMatchAd_DataJsonAdapter(moshi: Moshi) : JsonAdapter<DomainMatchAd.Data>() {
    private val options: JsonReader.Options = JsonReader.Options.of("5682471")
    private val responseDataAdapter: JsonAdapter<DomainMatchAd.ResponseData> = moshi.adapter(DomainMatchAd.ResponseData::class.java, kotlin.collections.emptySet(), "number")

    /**
     * The capacity 40 matches the output exactly: 21 characters for the prefix with its
     * parenthesis, 18 for the type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(").append("DomainMatchAd.Data").append(')') }

    override fun fromJson(reader: JsonReader): DomainMatchAd.Data {
        var number: DomainMatchAd.ResponseData? = null

        var numberSet: Boolean = false

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes a matching key and returns its index. On -1 the key is left
            // unread, which is why the unknown branch must skip the name before it skips the
            // value.
            when (reader.selectName(options)) {
                0 -> {
                    number = responseDataAdapter.fromJson(reader)
                    numberSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val result = DomainMatchAd.Data()
        if (numberSet) result.number = number

        return result
    }

    override fun toJson(writer: JsonWriter, value_: DomainMatchAd.Data?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("5682471")
        responseDataAdapter.toJson(writer, value_.number)
        writer.endObject()
    }
}
