/*
 * Converts HumanConfig to and from a JSON object with the keys bundleId, dataClientKey and
 * humanScriptUrl. fromJson collects each known key into a local variable and a matching flag, then
 * copies only the flagged values onto a fresh instance. toJson always writes all three keys, null
 * values included. One nullable string adapter, taken from the Moshi instance, handles every field
 * in both directions.
 */
package com.quatador.mobile.ads.sponsoredmoments.models.gam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class HumanConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HumanConfig>() {
  /**
   * selectName returns an index into this list, so the order here must match the 0, 1 and 2
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bundleId", "dataClientKey",
      "humanScriptUrl")

  /**
   * This adapter is typed String?, so an explicit JSON null is accepted for any of the three keys
   * instead of raising an error.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "bundleId")

  override fun toString(): String = "GeneratedJsonAdapter(HumanConfig)"

  override fun fromJson(reader: JsonReader): HumanConfig {
    var bundleId: String? = null
    var dataClientKey: String? = null
    var humanScriptUrl: String? = null
    // These flags tell a key that is absent from one that is explicitly null. For example,
    // {"bundleId":null} sets bundleId_set and assigns null, while a missing key leaves the
    // constructor's value in place.
    var bundleId_set = false
    var dataClientKey_set = false
    var humanScriptUrl_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          bundleId = stringAdapter.fromJson(reader)
          bundleId_set = true
        }
        1 -> {
          dataClientKey = stringAdapter.fromJson(reader)
          dataClientKey_set = true
        }
        2 -> {
          humanScriptUrl = stringAdapter.fromJson(reader)
          humanScriptUrl_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well keeps the reader aligned on the next name, so unknown keys
          // never break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = HumanConfig()
    if (bundleId_set) {
      result.bundleId = bundleId
    }
    if (dataClientKey_set) {
      result.dataClientKey = dataClientKey
    }
    if (humanScriptUrl_set) {
      result.humanScriptUrl = humanScriptUrl
    }
    return result
  }

  /**
   * Writing a null HumanConfig is rejected here; callers must use nullSafe() to emit a JSON null
   * instead.
   */
  override fun toJson(writer: JsonWriter, value_: HumanConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bundleId")
    stringAdapter.toJson(writer, value_.bundleId)
    writer.name("dataClientKey")
    stringAdapter.toJson(writer, value_.dataClientKey)
    writer.name("humanScriptUrl")
    stringAdapter.toJson(writer, value_.humanScriptUrl)
    writer.endObject()
  }
}
