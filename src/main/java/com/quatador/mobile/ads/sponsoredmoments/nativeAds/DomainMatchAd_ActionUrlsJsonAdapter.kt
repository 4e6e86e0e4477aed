/*
 * Reads and writes ActionUrls as an open-ended object: every key is taken as an action name, and
 * its value is kept only when it is a JSON array, decoded through one List<String> adapter.
 * Writing emits the map back as an object, one key per action in the map's iteration order.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Reads every key of "actionUrls" as an action name with its list of URLs.
 */
class DomainMatchAd_ActionUrlsJsonAdapter(moshi: Moshi) : JsonAdapter<DomainMatchAd.ActionUrls>() {
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), kotlin.collections.emptySet(), "urls")

    override fun toString(): String = buildString(46) { append("GeneratedJsonAdapter(").append("DomainMatchAd.ActionUrls").append(')') }

    override fun fromJson(reader: JsonReader): DomainMatchAd.ActionUrls {
        val result = DomainMatchAd.ActionUrls()
        reader.beginObject()
        while (reader.hasNext()) {
            val action = reader.nextName()
            // A value of any other type (a string, an object, null) is skipped rather than failing
            // the parse, and the action is then absent from urls.
            if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
                // A repeated action key replaces the earlier list: {"A":["x"],"A":["y"]} keeps
                // ["y"] for A.
                listOfStringAdapter.fromJson(reader)?.let { result.urls[action] = it }
            } else {
                reader.skipValue()
            }
        }
        reader.endObject()
        return result
    }

    override fun toJson(writer: JsonWriter, value_: DomainMatchAd.ActionUrls?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Writes each action with its whole list, unlike toHashMap, which keeps only the first
        // URL.
        for ((action, urls) in value_.urls) {
            writer.name(action)
            listOfStringAdapter.toJson(writer, urls)
        }
        writer.endObject()
    }
}
