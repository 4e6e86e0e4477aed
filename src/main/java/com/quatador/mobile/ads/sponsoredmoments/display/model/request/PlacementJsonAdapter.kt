/*
 * Converts Placement to and from JSON through Moshi. The nested config object is handed to an
 * adapter obtained from the same Moshi instance, so Config parsing follows whatever adapter Moshi
 * resolves for it. Unknown keys are skipped, and only keys present in the input are assigned.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Json Parser for Placement
 */
class PlacementJsonAdapter(moshi: Moshi) : JsonAdapter<Placement>() {

    /**
     * selectName indexes into this list: config is 0 and name is 1, matching the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("config", "name")

    private val configAdapter: JsonAdapter<Config?> = moshi.adapter(Config::class.java,
            emptySet(), "config")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    override fun toString(): String {
        // Capacity 31 is the exact length: 21 prefix characters, 9 for the type name and 1 for the
        // closing parenthesis.
        return StringBuilder(31).run {
            append("GeneratedJsonAdapter(").append("Placement")
            append(')')
            toString()
        }
    }

    override fun fromJson(reader: JsonReader): Placement {
        reader.beginObject()
        var config: Config? = null
        var configSet = false
        var name: String? = null
        var nameSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    config = configAdapter.fromJson(reader)
                    configSet = true
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    nameSet = true
                }
            }
        }
        reader.endObject()

        return Placement().apply {
            if (configSet) this.config = config
            if (nameSet) this.name = name
        }
    }

    /**
     * Both keys are always written, config first, whatever their values.
     */
    override fun toJson(writer: JsonWriter, value_: Placement?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("config")
        configAdapter.toJson(writer, value_.config)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
