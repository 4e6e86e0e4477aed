/*
 * Converts a ViewContainer to and from a JSON object with three keys. Reading keeps width, height
 * and orientation in locals and then assigns them to a new ViewContainer, so missing keys keep the
 * class defaults. A null width or height fails the read, while a null orientation is kept. Writing
 * always emits all three names in the same order as the name table.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated Moshi adapter that reads and writes [ViewContainer] as json.
 */
internal class ViewContainerJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ViewContainer>() {
    /**
     * These are listed in alphabetical order, and selectName returns each name's position, which
     * the when in fromJson switches on: height is 0, orientation is 1 and width is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "screenHeight",
        "screenOrientation",
        "screenWidth"
    )

    /**
     * One primitive int adapter serves both screenHeight and screenWidth.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        setOf(),
        "screenHeight"
    )

    private val screenOrientationAdapter: JsonAdapter<ViewContainer.ScreenOrientationType> = moshi.adapter(
        ViewContainer.ScreenOrientationType::class.java,
        setOf(),
        "screenOrientation"
    )

    /**
     * The reader must be at the start of an object; keys not in the table are skipped.
     */
    override fun fromJson(reader: JsonReader): ViewContainer {
        reader.beginObject()
        // The int fields need no set flags, because a null is rejected as it is read and so null
        // here means the key was absent.
        var screenHeight: Int? = null
        var screenOrientation: ViewContainer.ScreenOrientationType? = null
        var screenOrientationSet = false
        var screenWidth: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    screenHeight = intAdapter.fromJson(reader)
                    // An explicit JSON null for a dimension throws at once instead of falling back
                    // to 0.
                    if (screenHeight == null) {
                        throw Util.unexpectedNull("screenHeight", "screenHeight", reader)
                    }
                }
                1 -> {
                    screenOrientation = screenOrientationAdapter.fromJson(reader)
                    screenOrientationSet = true
                }
                2 -> {
                    screenWidth = intAdapter.fromJson(reader)
                    if (screenWidth == null) {
                        throw Util.unexpectedNull("screenWidth", "screenWidth", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ViewContainer()
        // For example, {"screenWidth":1080} leaves screenHeight null here, so the result keeps its
        // default of 0 while screenWidth becomes 1080.
        result.screenHeight = screenHeight ?: result.screenHeight
        if (screenOrientationSet) {
            result.screenOrientation = screenOrientation
        }
        result.screenWidth = screenWidth ?: result.screenWidth
        return result
    }

    /**
     * Writes height, orientation and width in that order; a null ViewContainer is refused.
     */
    override fun toJson(writer: JsonWriter, value_: ViewContainer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("screenHeight")
        intAdapter.toJson(writer, value_.screenHeight)
        writer.name("screenOrientation")
        screenOrientationAdapter.toJson(writer, value_.screenOrientation)
        writer.name("screenWidth")
        intAdapter.toJson(writer, value_.screenWidth)
        writer.endObject()
    }

    /**
     * Used only for debugging; the 35 sets the builder's starting capacity.
     */
    override fun toString(): String {
        return buildString(35) {
            append("GeneratedJsonAdapter(").append("ViewContainer").append(')')
        }
    }
}
