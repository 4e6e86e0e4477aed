/*
 * Moshi adapter that reads and writes UPSResponse as a JSON object whose only mapped member is
 * "axid". The value itself is delegated to a nullable String adapter.
 */
package com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class UPSResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UPSResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("axid")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "axid")

    override fun toString(): String {
        return StringBuilder(33).append("GeneratedJsonAdapter(").append("UPSResponse").append(')')
            .toString()
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): UPSResponse {
        var axid: String? = null
        // axidSet tells an absent member apart from an explicit null, so {} leaves the default
        // while {"axid":null} assigns null.
        var axidSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives 0 for "axid" and -1 for any other name, whose name and value are
            // skipped so unknown members are tolerated.
            when (reader.selectName(options)) {
                0 -> {
                    axid = stringAdapter.fromJson(reader)
                    axidSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = UPSResponse()
        if (axidSet) {
            result.axid = axid
        }
        return result
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: UPSResponse?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("axid")
        stringAdapter.toJson(writer, value_.axid)
        writer.endObject()
    }
}
