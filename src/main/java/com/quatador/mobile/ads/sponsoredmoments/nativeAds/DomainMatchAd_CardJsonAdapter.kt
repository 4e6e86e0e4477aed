/*
 * Reads and writes a DomainMatchAd.Card as a JSON object with the keys data, source, ttl and
 * vertical. fromJson walks the object once and matches each key against options. It hands each
 * value to a nested adapter, then copies only the keys that appeared onto a new Card. toJson
 * writes all four keys in a fixed order through the same adapters.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DomainMatchAd_CardJsonAdapter(moshi: Moshi) : JsonAdapter<DomainMatchAd.Card>() {
    /**
     * The position of each name in this list is the index that selectName returns, so the when
     * branches in fromJson depend on this exact order. Inserting or reordering a name means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "source", "ttl", "vertical")
    private val dataAdapter: JsonAdapter<DomainMatchAd.Data> = moshi.adapter(DomainMatchAd.Data::class.java, kotlin.collections.emptySet(), "data")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "source")

    /**
     * The capacity 40 is the exact output length: 21 characters for the prefix and its
     * parenthesis, 18 for DomainMatchAd.Card and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(").append("DomainMatchAd.Card").append(')') }

    override fun fromJson(reader: JsonReader): DomainMatchAd.Card {
        var data: DomainMatchAd.Data? = null
        var source: String? = null
        var ttl: String? = null
        var vertical: String? = null

        var dataSet: Boolean = false
        var sourceSet: Boolean = false
        var ttlSet: Boolean = false
        var verticalSet: Boolean = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = dataAdapter.fromJson(reader)
                    dataSet = true
                }
                1 -> {
                    source = stringAdapter.fromJson(reader)
                    sourceSet = true
                }
                2 -> {
                    ttl = stringAdapter.fromJson(reader)
                    ttlSet = true
                }
                3 -> {
                    vertical = stringAdapter.fromJson(reader)
                    verticalSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val result = DomainMatchAd.Card()
        // The flags stop absent keys from overwriting whatever Card() sets by default. A key that
        // was present is copied even if its value came back null, and if a key appears twice the
        // last occurrence wins.
        if (dataSet) result.data = data
        if (sourceSet) result.source = source
        if (ttlSet) result.ttl = ttl
        if (verticalSet) result.vertical = vertical

        return result
    }

    override fun toJson(writer: JsonWriter, value_: DomainMatchAd.Card?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        dataAdapter.toJson(writer, value_.data)
        writer.name("source")
        stringAdapter.toJson(writer, value_.source)
        writer.name("ttl")
        stringAdapter.toJson(writer, value_.ttl)
        writer.name("vertical")
        stringAdapter.toJson(writer, value_.vertical)
        writer.endObject()
    }
}
