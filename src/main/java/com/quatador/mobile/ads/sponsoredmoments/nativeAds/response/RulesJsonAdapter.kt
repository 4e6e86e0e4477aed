/*
 * Reads one JSON object into a Rules with four nullable properties, and writes them back. One
 * Viewability adapter handles the two single-value keys, and one List<Viewability> adapter handles
 * the two 3P keys. Both adapters are resolved once from the Moshi instance at construction.
 * Parsing collects values in locals and copies onto a new Rules only the keys that appeared.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RulesJsonAdapter(moshi: Moshi) : JsonAdapter<Rules>() {
    /**
     * This order fixes the when indices: 0 and 2 are single Viewability keys, and 1 and 3 are list
     * keys.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("viewabilityDefStatic", "viewabilityDefStatic3P", "viewabilityDefVideo", "viewabilityDefVideo3P")

    private val viewabilityAdapter: JsonAdapter<Viewability?>

    private val viewabilityListAdapter: JsonAdapter<List<Viewability>?>

    init {
        val emptySet = emptySet<Annotation>()
        // The same adapter serves both single-value keys; the field name passed only labels lookup
        // errors.
        viewabilityAdapter = moshi.adapter<Viewability?>(Viewability::class.java, emptySet, "viewabilityDefStatic")

        // Types.newParameterizedType builds the List<Viewability> type at runtime, because a Class
        // object alone cannot carry the element type.
        viewabilityListAdapter = moshi.adapter<List<Viewability>?>(
            Types.newParameterizedType(List::class.java, Viewability::class.java),
            emptySet,
            "viewabilityDefStatic3P"
        )
    }

    override fun fromJson(reader: JsonReader): Rules {
        var viewabilityDefStatic: Viewability? = null
        var viewabilityDefStatic3P: List<Viewability>? = null
        var viewabilityDefVideo: Viewability? = null
        var viewabilityDefVideo3P: List<Viewability>? = null

        // Flags mark keys that were seen, even with a JSON null, so a missing key does not
        // overwrite the instance's default.
        var viewabilityDefStaticSet = false
        var viewabilityDefStatic3PSet = false
        var viewabilityDefVideoSet = false
        var viewabilityDefVideo3PSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    viewabilityDefStatic = viewabilityAdapter.fromJson(reader)
                    viewabilityDefStaticSet = true
                }
                1 -> {
                    // The list adapter expects a JSON array, so an object or scalar in its place
                    // throws and aborts the whole parse.
                    viewabilityDefStatic3P = viewabilityListAdapter.fromJson(reader)
                    viewabilityDefStatic3PSet = true
                }
                2 -> {
                    viewabilityDefVideo = viewabilityAdapter.fromJson(reader)
                    viewabilityDefVideoSet = true
                }
                3 -> {
                    viewabilityDefVideo3P = viewabilityListAdapter.fromJson(reader)
                    viewabilityDefVideo3PSet = true
                }
                -1 -> {
                    // An unknown key is skipped together with its value, so the next hasNext call
                    // sees the following key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Assignment happens only after endObject succeeds, so a read error leaves no partial
        // Rules. Duplicate keys keep the last value.
        return Rules().apply {
            if (viewabilityDefStaticSet) {
                this.viewabilityDefStatic = viewabilityDefStatic
            }
            if (viewabilityDefStatic3PSet) {
                this.viewabilityDefStatic3P = viewabilityDefStatic3P
            }
            if (viewabilityDefVideoSet) {
                this.viewabilityDefVideo = viewabilityDefVideo
            }
            if (viewabilityDefVideo3PSet) {
                this.viewabilityDefVideo3P = viewabilityDefVideo3P
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: Rules?) {
        // A null root is refused; callers wrap the adapter with nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("viewabilityDefStatic")
        // Nested objects and lists are written by the delegate adapters. Null properties follow
        // the writer's serializeNulls setting.
        viewabilityAdapter.toJson(writer, value.viewabilityDefStatic)
        writer.name("viewabilityDefStatic3P")
        viewabilityListAdapter.toJson(writer, value.viewabilityDefStatic3P)
        writer.name("viewabilityDefVideo")
        viewabilityAdapter.toJson(writer, value.viewabilityDefVideo)
        writer.name("viewabilityDefVideo3P")
        viewabilityListAdapter.toJson(writer, value.viewabilityDefVideo3P)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 27 is 21 for "GeneratedJsonAdapter(", plus 5 for "Rules", plus 1 for ")".
        return buildString(27) {
            append("GeneratedJsonAdapter(").append("Rules").append(')')
        }
    }
}
