package com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * SizeJsonAdapter handles serialization / deserialization of Size objects to and back from Json Object.
 *
 * **/
class SizeJsonAdapter(moshi: Moshi) : JsonAdapter<Size>() {
    /**
     * For each json key name present in the serialized object store a Moshi Options.
     * */
    private val options: JsonReader.Options = JsonReader.Options.of("height", "width")

    /**
     * For the element store an adapter, that moshi needs to serialize and deserialise data back to and from it as an object.
     * */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "height")

    /**
     * Capacity 26 is the exact output length: 21 for "GeneratedJsonAdapter(", 4 for "Size" and 1
     * for ")".
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Size").append(')')
    }

    /**
     * Override [fromJson] to deserialize Json object into Size class.
     * **/
    override fun fromJson(reader: JsonReader): Size {
        reader.beginObject()

        var size = Size()

        var height: Int? = null
        // The flags keep an absent key from overwriting the default, while an explicit null still
        // sets the field to null.
        var heightSet: Boolean = false

        var witdh: Int? = null
        var widthSet: Boolean = false

        while (reader.hasNext()) {
            // Indexes follow the order in options, 0 height and 1 width, not the property order in
            // Size. A repeated key is read again and the last value wins.
            when (reader.selectName(options)) {
                /** For each name that in this case height is present in the json object , read the associated object correctly into nullable int.*/
                0 -> {
                    height = nullableIntAdapter.fromJson(reader)
                    heightSet = true
                }
                1 -> {
                    witdh = nullableIntAdapter.fromJson(reader)
                    widthSet = true
                }

                -1 -> {
                    /**
                     * If it can't map a name use skipName to skip over the name
                     * and skipValue to skip over its value.
                     **/
                    reader.skipName()
                    // Skipping both name and value keeps the reader aligned on the next key when a
                    // key is unknown.
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        /**
         * At the end store all the values that were present into the deserialized object.
         **/
        if (heightSet) {
            size.height = height
        }
        if (widthSet) {
            size.width = witdh
        }

        return size
    }

    /**
     * Override [toJson] to override writing an Size object to Json Object.
     * **/
    override fun toJson(writer: JsonWriter, value: Size?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("height")
        nullableIntAdapter.toJson(writer, value.height)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value.width)
        writer.endObject()
    }
}
