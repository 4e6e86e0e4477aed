package com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * ResizeConfigJsonAdapter handles serialization / deserialization of ResizeConfig objects to and back from Json Object.
 *
 * **/
class ResizeConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ResizeConfig>() {
    /**
     * For each json key name present in the serialized object store a Moshi Options.
     * */
    private val options: JsonReader.Options = JsonReader.Options.of("breakpoints", "height",
            "width")

    /**
     * For the element store an adapter, that moshi needs to serialize and deserialise data back to and from it as an object.
     * */
    private val nullableListOfBreakpointAdapter:
            JsonAdapter<List<Breakpoint>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    Breakpoint::class.java), emptySet(), "breakpoints")

    /**
     * One adapter serves both height and width because they share the type Int?.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "height")

    /**
     * Override [toString] to generate custom string.
     * **/
    override fun toString(): String = buildString(34) {
      // Capacity 34 is the exact output length: 21 for "GeneratedJsonAdapter(", 12 for
      // "ResizeConfig" and 1 for ")".
      append("GeneratedJsonAdapter(").append("ResizeConfig").append(')')
    }

    /**
     * Override [fromJson] to deserialize Json object into ResizeConfig class.
     * **/
    override fun fromJson(reader: JsonReader): ResizeConfig {

        reader.beginObject()

        var resizeConfig = ResizeConfig()
        var breakpoints: List<Breakpoint>? = null
        // The set flags tell an absent key from an explicit null: an absent key keeps the default
        // from ResizeConfig(), while an explicit null overwrites it with null.
        var breakpointSet: Boolean = false

        var height: Int? = null
        var heightSet: Boolean = false

        var witdh: Int? = null
        var widthSet: Boolean = false

        while (reader.hasNext()) {
            // Indexes follow the order in options: 0 breakpoints, 1 height, 2 width. Reordering
            // options means reordering these branches. A repeated key is read again and the last
            // value wins.
            when (reader.selectName(options)) {
                /** For each name that in this case breakpoints is present in the json object , read the associated object correctly into nullable list of breakpoints.*/
                0 -> {
                    breakpoints = nullableListOfBreakpointAdapter.fromJson(reader)
                    breakpointSet = true
                }
                1 -> {
                    height = nullableIntAdapter.fromJson(reader)
                    heightSet = true
                }

                2 -> {
                    witdh = nullableIntAdapter.fromJson(reader)
                    widthSet = true
                }

                -1 -> {
                    /**
                     * If it can't map a name use skipName to skip over the name
                     * and skipValue to skip over its value. **/
                    reader.skipName()
                    // Unknown keys are skipped with their whole value, nested or not, so extra
                    // fields never fail the parse.
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        /**
         * At the end store all the values that were present into the deserialized object.*/
        if (breakpointSet) {
            resizeConfig.breakpoints = breakpoints
        }
        if (heightSet) {
            resizeConfig.height = height
        }
        if (widthSet) {
            resizeConfig.width = witdh
        }
        return resizeConfig
    }

    /**
     * Override [toJson] to override writing an ResizeConfig object to Json Object.
     * **/
    override fun toJson(writer: JsonWriter, value: ResizeConfig?) {
        if (value == null) {
            // Null is rejected here rather than written. Callers wrap the adapter in nullSafe() to
            // emit a JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("breakpoints")
        // Null properties still go through the nullable adapters. Whether their keys appear
        // depends on the writer's serializeNulls setting.
        nullableListOfBreakpointAdapter.toJson(writer, value.breakpoints)
        writer.name("height")
        nullableIntAdapter.toJson(writer, value.height)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value.width)
        writer.endObject()
    }
}
