/*
 * Converts Viewability to and from a JSON object of five integers using one Int adapter. fromJson
 * treats each key as optional but rejects an explicit null for any of them. It then copies the
 * present values over the 0 defaults of a new Viewability. toJson writes all five keys in the
 * options order.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ViewabilityJsonAdapter(moshi: Moshi) : JsonAdapter<Viewability>() {
    /**
     * Alphabetical order gives the indices a=0, c=1, d=2, p=3 and t=4, which differ from the
     * property order in Viewability; the when branches rely on these indices.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("a", "c", "d", "p", "t")
    /**
     * The adapter is requested for the primitive int type, matching the non-null Int properties it
     * fills.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(Int::class.javaPrimitiveType!!, kotlin.collections.emptySet(), "a")

    override fun toString(): String {
        // 33 = 21 prefix characters + 11 for Viewability + 1 parenthesis.
        val stringBuilder = StringBuilder(33)
        stringBuilder.append("GeneratedJsonAdapter(")
        stringBuilder.append("Viewability")
        stringBuilder.append(')')
        return stringBuilder.toString()
    }

    override fun fromJson(reader: JsonReader): Viewability {
        // A null local means the key never appeared, so no separate set flags are needed here.
        var a: Int? = null
        var c: Int? = null
        var d: Int? = null
        var p: Int? = null
        var t: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    a = intAdapter.fromJson(reader)
                    // A key present with a JSON null fails here with an exception naming the
                    // property, the JSON key and the reader path, rather than putting null into a
                    // non-null Int.
                    if (a == null) {
                        throw Util.unexpectedNull("a", "a", reader)
                    }
                }
                1 -> {
                    c = intAdapter.fromJson(reader)
                    if (c == null) {
                        throw Util.unexpectedNull("c", "c", reader)
                    }
                }
                2 -> {
                    d = intAdapter.fromJson(reader)
                    if (d == null) {
                        throw Util.unexpectedNull("d", "d", reader)
                    }
                }
                3 -> {
                    p = intAdapter.fromJson(reader)
                    if (p == null) {
                        throw Util.unexpectedNull("p", "p", reader)
                    }
                }
                4 -> {
                    t = intAdapter.fromJson(reader)
                    if (t == null) {
                        throw Util.unexpectedNull("t", "t", reader)
                    }
                }
            }
        }
        reader.endObject()
        val result = Viewability()
        // The elvis keeps the constructor's 0 for absent keys: an input with only a=5 and t=2
        // yields a=5 and t=2, while c, d and p stay 0.
        result.a = a ?: result.a
        result.c = c ?: result.c
        result.d = d ?: result.d
        result.p = p ?: result.p
        result.t = t ?: result.t
        return result
    }

    override fun toJson(writer: JsonWriter, value: Viewability?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All five names and values are written on every call, so a Viewability read from an input
        // with missing keys is written back with 0 for each of them.
        writer.name("a")
        intAdapter.toJson(writer, value.a)
        writer.name("c")
        intAdapter.toJson(writer, value.c)
        writer.name("d")
        intAdapter.toJson(writer, value.d)
        writer.name("p")
        intAdapter.toJson(writer, value.p)
        writer.name("t")
        intAdapter.toJson(writer, value.t)
        writer.endObject()
    }
}
