package com.quatador.mobile.ads.sponsoredmoments.models.gam.customSizeConfig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * UseridJsonAdapter handles serialization / deserialization of Userid objects to and back from Json Object.
 *
 * **/
class UseridJsonAdapter(moshi: Moshi) : JsonAdapter<Userid>() {
    /**
     * For each json key name present in the serialized object store a Moshi Options.
     * */
    private val options: JsonReader.Options = JsonReader.Options.of("axid", "ppid")

    /**
     * For the element store an adapter, that moshi needs to serialize and deserialise data back to and from it as an object.
     * */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "axid")

    /**
     * Override [toString] to generate custom string.
     * **/
    override fun toString(): String = buildString(28) {
        // Capacity 28 is the exact output length: 21 for "GeneratedJsonAdapter(", 6 for "Userid"
        // and 1 for ")".
        append("GeneratedJsonAdapter(").append("Userid").append(')')
    }

    /**
     * Override [fromJson] to deserialize Json object into Userid class.
     * **/
    override fun fromJson(reader: JsonReader): Userid {
        reader.beginObject()

        var userId = Userid()
        var axid: String? = null
        // The flags keep an absent id from overwriting the default, while an explicit null still
        // sets it to null.
        var axidSet: Boolean = false
        var ppid: String? = null
        var ppidSet: Boolean = false

        while (reader.hasNext()) {
            // Indexes follow the order in options, 0 axid and 1 ppid, which is the reverse of the
            // property order in Userid. A repeated key is read again and the last value wins.
            when (reader.selectName(options)) {
                /** For each name that in this case axid is present in the json object , read the associated object correctly into nullable string.*/
                0 -> {
                    axid = nullableStringAdapter.fromJson(reader)
                    axidSet = true
                }
                1 -> {
                    ppid = nullableStringAdapter.fromJson(reader)
                    ppidSet = true
                }

                -1 -> {
                    /**
                     * If it can't map a name use skipName to skip over the name
                     * and skipValue to skip over its value.
                     **/
                    reader.skipName()
                    // Unknown keys are skipped with their values so that extra fields never fail
                    // the parse.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        /**
         * At the end store all the values that were present into the deserialized object.
         **/
        if (axidSet) {
            userId.axid = axid
        }
        if (ppidSet) {
            userId.ppid = ppid
        }

        return userId;
    }

    /**
     * Override [toJson] to override writing an Userid object to Json Object.
     * **/

    override fun toJson(writer: JsonWriter, value: Userid?) {
        if (value == null) {
            // Null is rejected here rather than written, so callers wrap the adapter in nullSafe()
            // for nullable values.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("axid")
        nullableStringAdapter.toJson(writer, value.axid)
        writer.name("ppid")
        nullableStringAdapter.toJson(writer, value.ppid)
        writer.endObject()
    }
}
