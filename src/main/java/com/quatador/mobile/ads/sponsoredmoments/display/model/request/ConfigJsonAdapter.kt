/*
 * Reads and writes Config as a JSON object through Moshi. Field adapters are resolved once from
 * the Moshi instance at construction. fromJson matches each key against a fixed option list, holds
 * values in locals, then copies only the keys that appeared into a new Config. toJson emits the
 * three keys in one fixed order.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Json Parser for Config
 */
class ConfigJsonAdapter(moshi: Moshi) : JsonAdapter<Config>() {

    /**
     * selectName returns a key's position in this list, so the when branches in fromJson must
     * follow this order: demandFederationEnabled is 0, demandSourceConfigs 1, demandSources 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("demandFederationEnabled",
            "demandSourceConfigs",
            "demandSources")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "demandFederationEnabled")

    private val listOfDemandSourceConfigAdapter: JsonAdapter<List<DemandSourceConfig>?> = moshi.adapter(Types.newParameterizedType(List::class.java, DemandSourceConfig::class.java),
            emptySet(), "demandSourceConfigs")

    private val listOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "demandSources")

    override fun toString(): String {
        // Capacity 28 fits the text exactly: 21 characters for the prefix, 6 for the type name and
        // 1 for the closing parenthesis.
        return StringBuilder(28).run {
            append("GeneratedJsonAdapter(").append("Config")
            append(')')
            toString()
        }
    }

    override fun fromJson(reader: JsonReader): Config {
        reader.beginObject()

        var demandFederationEnabled: String? = null
        var demandFederationEnabledSet = false

        var demandSourceConfigs: List<DemandSourceConfig>? = null
        var demandSourceConfigsSet = false

        var demandSources: List<String>? = null
        var demandSourcesSet = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key yields -1, and both its name and value are skipped so the
                    // reader stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    demandFederationEnabled = stringAdapter.fromJson(reader)
                    demandFederationEnabledSet = true
                }
                1 -> {
                    demandSourceConfigs = listOfDemandSourceConfigAdapter.fromJson(reader)
                    demandSourceConfigsSet = true
                }
                2 -> {
                    demandSources = listOfStringAdapter.fromJson(reader)
                    demandSourcesSet = true
                }
            }
        }

        reader.endObject()

        // Each Set flag records that its key appeared, so absent keys leave the Config defaults
        // untouched.
        return Config().apply {
            if (demandFederationEnabledSet) this.demandFederationEnabled = demandFederationEnabled
            if (demandSourceConfigsSet) this.demandSourceConfigs = demandSourceConfigs
            if (demandSourcesSet) this.demandSources = demandSources
        }
    }

    /**
     * Keys are written in the same order every time, even when their values are null, leaving null
     * handling to the field adapters and the writer.
     */
    override fun toJson(writer: JsonWriter, value_: Config?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("demandFederationEnabled")
        stringAdapter.toJson(writer, value_.demandFederationEnabled)
        writer.name("demandSourceConfigs")
        listOfDemandSourceConfigAdapter.toJson(writer, value_.demandSourceConfigs)
        writer.name("demandSources")
        listOfStringAdapter.toJson(writer, value_.demandSources)
        writer.endObject()
    }
}
