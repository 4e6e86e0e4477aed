/*
 * Reads and writes SiteAttributes as a JSON object with seven keys, using an Int adapter for
 * ctimeout and one String adapter for the other six. fromJson matches keys by index and flags each
 * one it reads, then fills a new SiteAttributes with only those values; toJson writes all seven
 * names in the same order. The JSON names are written out here, so wiki_topics has to be kept in
 * step with the @Json name on SiteAttributes by hand.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SiteAttributesJsonAdapter(moshi: Moshi) : JsonAdapter<SiteAttributes>() {
    /**
     * selectName indices follow this order, which must stay aligned with branches 0 to 6 in
     * fromJson.
     */
    private val fieldNameOptions: JsonReader.Options = JsonReader.Options.of(
            "ctimeout",
            "ctopid",
            "geminifed",
            "hashtag",
            "rs",
            "testid",
            "wiki_topics")

    /**
     * javaObjectType requests the boxed Integer adapter, which reads JSON null as null, while the
     * primitive int adapter would throw; a fractional number such as 1.5 makes the read fail.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "ctimeout")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
            String::class.java, emptySet(), "ctopid")

    override fun toString(): String = "GeneratedJsonAdapter(SiteAttributes)"

    override fun fromJson(reader: JsonReader): SiteAttributes {
        reader.beginObject()
        // Every SiteAttributes property starts as null, so an absent key and an explicit null give
        // the same result; {"ctimeout":3000} yields ctimeout 3000 and six nulls.
        var ctimeout: Int? = null
        var ctimeoutFlag = false
        var ctopid: String? = null
        var ctopidFlag = false
        var geminifed: String? = null
        var geminifedFlag = false
        var hashtag: String? = null
        var hashtagFlag = false
        var rs: String? = null
        var rsFlag = false
        var testid: String? = null
        var testidFlag = false
        var wikiTopics: String? = null
        var wikiTopicsFlag = false
        while (reader.hasNext()) {
            when (reader.selectName(fieldNameOptions)) {
                0 -> {
                    // If a key is repeated, it is read again and the later value wins.
                    ctimeout = integerAdapter.fromJson(reader)
                    ctimeoutFlag = true
                }
                1 -> {
                    ctopid = stringAdapter.fromJson(reader)
                    ctopidFlag = true
                }
                2 -> {
                    geminifed = stringAdapter.fromJson(reader)
                    geminifedFlag = true
                }
                3 -> {
                    hashtag = stringAdapter.fromJson(reader)
                    hashtagFlag = true
                }
                4 -> {
                    rs = stringAdapter.fromJson(reader)
                    rsFlag = true
                }
                5 -> {
                    testid = stringAdapter.fromJson(reader)
                    testidFlag = true
                }
                6 -> {
                    wikiTopics = stringAdapter.fromJson(reader)
                    wikiTopicsFlag = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName must run before skipValue because selectName leaves an unmatched
                    // name unread.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = SiteAttributes()
        if (ctimeoutFlag) {
            result.ctimeout = ctimeout
        }
        if (ctopidFlag) {
            result.ctopid = ctopid
        }
        if (geminifedFlag) {
            result.geminifed = geminifed
        }
        if (hashtagFlag) {
            result.hashtag = hashtag
        }
        if (rsFlag) {
            result.rs = rs
        }
        if (testidFlag) {
            result.testid = testid
        }
        if (wikiTopicsFlag) {
            result.wikiTopics = wikiTopics
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: SiteAttributes?) {
        // Null input throws; callers that need JSON null wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Names follow the order of fieldNameOptions, and null properties are dropped unless the
        // writer's serializeNulls is on.
        writer.name("ctimeout")
        integerAdapter.toJson(writer, value.ctimeout)
        writer.name("ctopid")
        stringAdapter.toJson(writer, value.ctopid)
        writer.name("geminifed")
        stringAdapter.toJson(writer, value.geminifed)
        writer.name("hashtag")
        stringAdapter.toJson(writer, value.hashtag)
        writer.name("rs")
        stringAdapter.toJson(writer, value.rs)
        writer.name("testid")
        stringAdapter.toJson(writer, value.testid)
        // The property is wikiTopics, but its JSON key is wiki_topics here and in fromJson.
        writer.name("wiki_topics")
        stringAdapter.toJson(writer, value.wikiTopics)
        writer.endObject()
    }
}
