/*
 * Maps a JSON object with keys h, w, x and y to a Style with four nullable Int properties, and
 * back. fromJson buffers each value with a seen flag and copies only the seen values onto a new
 * Style. toJson writes all four keys in alphabetical order through one shared Int adapter.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StyleJsonAdapter(moshi: Moshi) : JsonAdapter<Style>() {
    /**
     * Alphabetical order sets the branch indices: h=0, w=1, x=2, y=3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("h", "w", "x", "y")
    private val integerAdapter: JsonAdapter<Int?>

    init {
        // javaObjectType requests the boxed Integer type, matching the nullable Int? properties.
        // The "h" name only labels lookup errors.
        integerAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "h")
    }

    override fun fromJson(reader: JsonReader): Style {
        var h: Int? = null
        var w: Int? = null
        var x: Int? = null
        var y: Int? = null

        // Flags tell an explicit JSON null apart from a missing key; both end as null here because
        // every default is null.
        var hSet = false
        var wSet = false
        var xSet = false
        var ySet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    h = integerAdapter.fromJson(reader)
                    hSet = true
                }
                1 -> {
                    w = integerAdapter.fromJson(reader)
                    wSet = true
                }
                2 -> {
                    x = integerAdapter.fromJson(reader)
                    xSet = true
                }
                3 -> {
                    y = integerAdapter.fromJson(reader)
                    ySet = true
                }
                -1 -> {
                    // A name that is not in options stays pending, so the name and its value are
                    // skipped together.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"x":4,"h":10} only xSet and hSet are true, giving x=4 and h=10, with w and y left
        // null.
        return Style().apply {
            if (hSet) {
                this.h = h
            }
            if (wSet) {
                this.w = w
            }
            if (xSet) {
                this.x = x
            }
            if (ySet) {
                this.y = y
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: Style?) {
        // A null root is refused; wrap the adapter in nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("h")
        integerAdapter.toJson(writer, value.h)
        writer.name("w")
        integerAdapter.toJson(writer, value.w)
        writer.name("x")
        integerAdapter.toJson(writer, value.x)
        writer.name("y")
        integerAdapter.toJson(writer, value.y)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 27 is 21 for "GeneratedJsonAdapter(", plus 5 for "Style", plus 1 for ")".
        return buildString(27) {
            append("GeneratedJsonAdapter(").append("Style").append(')')
        }
    }
}
