/*
 * Converts DemandSourceConfig to and from a JSON object through Moshi, using one shared String
 * adapter for all three fields. fromJson reads keys in any order into locals, skipping unknown
 * ones, then builds the object. toJson writes id, position and type in that order.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Json Parser for DemandSourceConfig
 */
class DemandSourceConfigJsonAdapter(moshi: Moshi) : JsonAdapter<DemandSourceConfig>() {

    /**
     * The index order here fixes the when branches below: id is 0, position 1 and type 2, which
     * differs from the field order of the class.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "position", "type")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    override fun toString(): String {
        // Capacity 40 is 21 prefix characters plus 18 for the type name plus the closing
        // parenthesis.
        return StringBuilder(40).run {
            append("GeneratedJsonAdapter(").append("DemandSourceConfig")
            append(')')
            toString()
        }
    }

    override fun fromJson(reader: JsonReader): DemandSourceConfig {
        reader.beginObject()
        var id: String? = null
        var idSet = false
        var position: String? = null
        var positionSet = false
        var type: String? = null
        var typeSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    idSet = true
                }
                1 -> {
                    position = stringAdapter.fromJson(reader)
                    positionSet = true
                }
                2 -> {
                    type = stringAdapter.fromJson(reader)
                    typeSet = true
                }
            }
        }
        reader.endObject()

        // Only keys seen in the input overwrite the defaults, so a partial object still yields an
        // instance with its remaining fields null.
        return DemandSourceConfig().apply {
            if (idSet) this.id = id
            if (positionSet) this.position = position
            if (typeSet) this.type = type
        }
    }

    override fun toJson(writer: JsonWriter, value_: DemandSourceConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("position")
        stringAdapter.toJson(writer, value_.position)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
