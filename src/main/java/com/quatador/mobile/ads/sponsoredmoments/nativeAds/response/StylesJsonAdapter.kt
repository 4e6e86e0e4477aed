/*
 * Reads and writes Styles as JSON through Moshi, passing the callToAction and container values to
 * adapters Moshi supplies for CallToActionSection and Container. fromJson walks the object key by
 * key. It keeps each recognised value in a local, together with a flag recording that the key
 * appeared. Only after the object closes does it build a Styles and copy in the flagged values.
 * toJson writes both keys in a fixed order and throws on a null Styles.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StylesJsonAdapter(moshi: Moshi) : JsonAdapter<Styles>() {
    /**
     * selectName returns a key's position in this list, so 0 means callToAction and 1 means
     * container; the when branches in fromJson depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("callToAction", "container")
    private val callToActionAdapter: JsonAdapter<CallToActionSection> =
        moshi.adapter<CallToActionSection>(CallToActionSection::class.java, kotlin.collections.emptySet(), "callToAction")
    private val containerAdapter: JsonAdapter<Container> =
        moshi.adapter<Container>(Container::class.java, kotlin.collections.emptySet(), "container")

    override fun toString(): String {
        // Capacity 28 fits the result exactly: 21 characters of prefix, 6 for Styles and 1 closing
        // parenthesis.
        val stringBuilder = StringBuilder(28)
        stringBuilder.append("GeneratedJsonAdapter(")
        stringBuilder.append("Styles")
        stringBuilder.append(')')
        return stringBuilder.toString()
    }

    override fun fromJson(reader: JsonReader): Styles {
        var callToAction: CallToActionSection? = null
        var container: Container? = null
        var callToActionSet = false
        var containerSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // must be skipped to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    callToAction = callToActionAdapter.fromJson(reader)
                    callToActionSet = true
                }
                1 -> {
                    container = containerAdapter.fromJson(reader)
                    containerSet = true
                }
            }
        }
        reader.endObject()
        val result = Styles()
        // An absent key leaves the property as Styles() set it, and a key that appears more than
        // once ends with its last value.
        if (callToActionSet)
            result.callToAction = callToAction
        if (containerSet)
            result.container = container
        return result
    }

    override fun toJson(writer: JsonWriter, value: Styles?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("callToAction")
        callToActionAdapter.toJson(writer, value.callToAction)
        writer.name("container")
        containerAdapter.toJson(writer, value.container)
        writer.endObject()
    }
}
