/*
 * Reads and writes CustomSizeConfig JSON for Moshi by passing the single "adUnit" value to an
 * AdUnit adapter fetched at construction and skipping any other key.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CustomSizeConfigJsonAdapter(moshi: Moshi) : JsonAdapter<CustomSizeConfig>() {
    private val options: JsonReader.Options =
		JsonReader.Options.of("adUnit")
    private val adUnitAdapter: JsonAdapter<AdUnit> = moshi.adapter(AdUnit::class.java,
		emptySet(), "adUnit")

    /**
     * Capacity 38 is 21 + 16 + 1 characters.
     */
    override fun toString(): String = buildString(38) {
		append("GeneratedJsonAdapter(").append("CustomSizeConfig").append(')')
	}

    override fun fromJson(reader: JsonReader): CustomSizeConfig {
        var adUnit: AdUnit? = null
        // adUnit is assigned only when its key appeared; a repeated key keeps the last value
        // parsed.
        var adUnit_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for "adUnit" and -1 for anything else, whose name and whole value
            // are then skipped.
            when (reader.selectName(options)) {
                0 -> {
                    adUnit = adUnitAdapter.fromJson(reader)
                    adUnit_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = CustomSizeConfig()
        if (adUnit_set) {
            result.adUnit = adUnit
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: CustomSizeConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // adUnit is always written, with null passed to the nested adapter when unset.
        writer.beginObject()
        writer.name("adUnit")
        adUnitAdapter.toJson(writer, value_.adUnit)
        writer.endObject()
    }
}
