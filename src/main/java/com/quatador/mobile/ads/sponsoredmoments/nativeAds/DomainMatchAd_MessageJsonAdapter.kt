/*
 * Maps DomainMatchAd.Message to and from a JSON object that holds a single id string. Other keys
 * are read past and dropped, so they do not survive a read-then-write round trip.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DomainMatchAd_MessageJsonAdapter(moshi: Moshi) : JsonAdapter<DomainMatchAd.Message>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "id")

    /**
     * The capacity 43 is the exact result length: 21 prefix characters, 21 for
     * DomainMatchAd.Message and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(43) { append("GeneratedJsonAdapter(").append("DomainMatchAd.Message").append(')') }

    override fun fromJson(reader: JsonReader): DomainMatchAd.Message {
        var id: String? = null

        var idSet: Boolean = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    idSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val result = DomainMatchAd.Message()
        // If the id key never appears, the new Message keeps its constructor default. An empty
        // object {} therefore still yields a Message rather than failing.
        if (idSet) result.id = id

        return result
    }

    override fun toJson(writer: JsonWriter, value_: DomainMatchAd.Message?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
