/*
 * Turns JSON objects into Meta instances and back with Moshi, covering serveType, exclusive,
 * slotData and isTrusted. fromJson looks each key up in the options table, decodes it with a
 * Boolean, String or SlotData adapter, and records in a flag that the key was seen. Only flagged
 * values are then copied onto a new Meta. toJson writes all four names in the same alphabetical
 * order as the table.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MetaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Meta>() {
  /**
   * Indices follow this alphabetical order, not the order of Meta's properties: "exclusive" is 0
   * and "isTrusted" is 1, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("exclusive", "isTrusted",
      "serveType", "slotData")

  /**
   * javaObjectType requests the boxed Boolean, so a JSON null can be read into the nullable
   * properties.
   */
  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
      "exclusive")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "serveType")

  private val slotDataAdapter: JsonAdapter<SlotData?> = moshi.adapter(SlotData::class.java,
      emptySet(), "slotData")

  /**
   * 26 equals 21 characters for "GeneratedJsonAdapter(", 4 for "Meta" and 1 for ")".
   */
  public override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Meta").append(')') }

  public override fun fromJson(reader: JsonReader): Meta {
    var exclusive: Boolean? = null
    var trusted: Boolean? = null
    var serveType: String? = null
    var slotData: SlotData? = null
    var seenExclusive: Boolean = false
    var seenTrusted: Boolean = false
    var seenServeType: Boolean = false
    var seenSlotData: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          exclusive = booleanAdapter.fromJson(reader)
          seenExclusive = true
        }
        1 -> {
          // The JSON key "isTrusted" is held in a local named trusted and later stored into
          // Meta.isTrusted.
          trusted = booleanAdapter.fromJson(reader)
          seenTrusted = true
        }
        2 -> {
          serveType = stringAdapter.fromJson(reader)
          seenServeType = true
        }
        3 -> {
          slotData = slotDataAdapter.fromJson(reader)
          seenSlotData = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name leaves the reader on the next name; without it
          // the loop would misread the value as a key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so that an enclosing reader can continue with its next token.
    reader.endObject()
    val result = Meta()
    if (seenExclusive) {
      result.exclusive = exclusive
    }
    if (seenTrusted) {
      result.isTrusted = trusted
    }
    if (seenServeType) {
      result.serveType = serveType
    }
    if (seenSlotData) {
      result.slotData = slotData
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value: Meta?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("exclusive")
    booleanAdapter.toJson(writer, value.exclusive)
    writer.name("isTrusted")
    booleanAdapter.toJson(writer, value.isTrusted)
    writer.name("serveType")
    stringAdapter.toJson(writer, value.serveType)
    writer.name("slotData")
    slotDataAdapter.toJson(writer, value.slotData)
    writer.endObject()
  }
}
