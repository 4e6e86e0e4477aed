/*
 * Converts DomainMatchAd.Rules to and from a JSON object whose single key "viewabilityDefStatic"
 * holds the staticRule property. That value is read and written by a Moshi adapter for
 * DomainMatchAd.ViewAbilityRule, and unknown keys are skipped on read.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DomainMatchAd_RulesJsonAdapter(moshi: Moshi) : JsonAdapter<DomainMatchAd.Rules>() {
    /**
     * The JSON name differs from the property name, so the input must contain this string and not
     * "staticRule".
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "viewabilityDefStatic")

    private val staticRuleAdapter: JsonAdapter<DomainMatchAd.ViewAbilityRule> = moshi.adapter(DomainMatchAd.ViewAbilityRule::class.java,
            emptySet(), "staticRule")

    override fun toString(): String {
        // 41 is the exact output length: 21 for "GeneratedJsonAdapter(", 19 for
        // "DomainMatchAd.Rules" and 1 for ")".
        val builder2 = StringBuilder(41)
        builder2.append("GeneratedJsonAdapter(").append("DomainMatchAd.Rules").append(')')
        return builder2.toString()
    }

    override fun fromJson(reader: JsonReader): DomainMatchAd.Rules {
        var staticRule: DomainMatchAd.ViewAbilityRule? = null

        var staticRuleSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    staticRule = staticRuleAdapter.fromJson(reader)

                    staticRuleSet = true
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Without the key, the Rules keeps the staticRule its constructor gave it. With the key,
        // the read value is assigned even if it is null.
        return DomainMatchAd.Rules().apply {
            if (staticRuleSet) {
                this.staticRule = staticRule
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: DomainMatchAd.Rules?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("viewabilityDefStatic")
        staticRuleAdapter.toJson(writer, value_.staticRule)
        writer.endObject()
    }
}
