/*
 * Converts DomainMatchAd.ViewAbilityRule to and from a JSON object with integer keys "c", "d" and
 * "p", all read and written through one boxed-Int adapter. Reading assigns only the keys found in
 * the input onto a fresh rule and skips any others, while writing emits all three.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DomainMatchAd_ViewAbilityRuleJsonAdapter(moshi: Moshi) : JsonAdapter<DomainMatchAd.ViewAbilityRule>() {
    /**
     * In fromJson, indices 0, 1 and 2 stand for "c", "d" and "p", in this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "c", "d", "p")

    /**
     * javaObjectType asks Moshi for the boxed Integer adapter, so values may be null. The same
     * instance serves all three keys, and "c" is only the name passed to Moshi.
     */
    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet<Annotation>(),
            "c")

    override fun toString(): String {
        // 51 is the exact output length: 21 for "GeneratedJsonAdapter(", 29 for
        // "DomainMatchAd.ViewAbilityRule" and 1 for ")".
        val builder2 = StringBuilder(51)
        builder2.append("GeneratedJsonAdapter(").append("DomainMatchAd.ViewAbilityRule").append(')')
        return builder2.toString()
    }

    override fun fromJson(reader: JsonReader): DomainMatchAd.ViewAbilityRule {
        var c: Int? = null
        var d: Int? = null
        var p: Int? = null

        var cSet = false
        var dSet = false
        var pSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    c = integerAdapter.fromJson(reader)

                    cSet = true
                }
                1 -> {
                    d = integerAdapter.fromJson(reader)

                    dSet = true
                }
                2 -> {
                    p = integerAdapter.fromJson(reader)

                    pSet = true
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For the input {"c": 5}, only c becomes 5, and d and p keep the constructor's defaults.
        return DomainMatchAd.ViewAbilityRule().apply {
            if (cSet) {
                this.c = c
            }
            if (dSet) {
                this.d = d
            }
            if ( pSet) {
                    this.p = p
                }
        }
    }

    override fun toJson(writer: JsonWriter, value_: DomainMatchAd.ViewAbilityRule?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("c")
        integerAdapter.toJson(writer, value_.c)
        writer.name("d")
        integerAdapter.toJson(writer, value_.d)
        writer.name("p")
        integerAdapter.toJson(writer, value_.p)
        writer.endObject()
    }
}
