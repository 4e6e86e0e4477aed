/*
 * Converts FlashSaleFields to and from JSON with Moshi. Reading fills a fresh instance from an
 * object with a single key. Writing emits that key through one String adapter that is looked up
 * once at construction.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FlashSaleFieldsJsonAdapter(moshi: Moshi) : JsonAdapter<FlashSaleFields>() {
    /**
     * selectName returns index 0 for this sole key and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("countDownMilliSec")

    private val stringAdapter: JsonAdapter<String?>

    init {
        val emptySet = emptySet<Annotation>()
        // The field name passed here only labels lookup error messages.
        stringAdapter = moshi.adapter<String?>(String::class.java, emptySet, "countDownMilliSec")
    }

    override fun fromJson(reader: JsonReader): FlashSaleFields {
        var countDownMilliSec: String? = null
        // The flag tells a missing key apart from an explicit JSON null; the property defaults to
        // null, so both cases leave it null.
        var countDownMilliSecSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    countDownMilliSec = stringAdapter.fromJson(reader)
                    countDownMilliSecSet = true
                }
                -1 -> {
                    // selectName leaves an unknown name unread, so the name and its value must
                    // both be skipped to keep the reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A repeated key overwrites the earlier local, so the last value wins.
        return FlashSaleFields().apply {
            if (countDownMilliSecSet) {
                this.countDownMilliSec = countDownMilliSec
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: FlashSaleFields?) {
        if (value == null) {
            // Writing a null root is refused; callers wrap the adapter with nullSafe() to allow
            // it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("countDownMilliSec")
        // A null countdown is still passed on, and whether it reaches the output depends on the
        // writer's serializeNulls setting.
        stringAdapter.toJson(writer, value.countDownMilliSec)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity 37 is 21 for "GeneratedJsonAdapter(", plus 15 for "FlashSaleFields", plus 1
        // for ")", so the builder never grows.
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("FlashSaleFields").append(')')
        }
    }
}
