/*
 * Converts Size to and from JSON with Moshi, using one String adapter for height, unit and width.
 * fromJson matches keys through the options table and marks each key it sees. It then copies only
 * the seen values onto a new Size. toJson writes all three names in the table's order.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SizeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Size>() {
  /**
   * The names are in alphabetical order, so height is index 0 even though Size declares width
   * first.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("height", "unit", "width")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "height")

  /**
   * 26 is the exact length: 21 for "GeneratedJsonAdapter(", 4 for "Size" and 1 for ")".
   */
  public override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Size").append(')') }

  public override fun fromJson(reader: JsonReader): Size {
    var height: String? = null
    var unit: String? = null
    var width: String? = null
    var seenHeight: Boolean = false
    var seenUnit: Boolean = false
    var seenWidth: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          height = stringAdapter.fromJson(reader)
          seenHeight = true
        }
        1 -> {
          unit = stringAdapter.fromJson(reader)
          seenUnit = true
        }
        2 -> {
          width = stringAdapter.fromJson(reader)
          seenWidth = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Size's properties start as null, so an absent key and a key holding JSON null both end up
    // null here.
    val result = Size()
    if (seenHeight) {
      result.height = height
    }
    if (seenUnit) {
      result.unit = unit
    }
    if (seenWidth) {
      result.width = width
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value: Size?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Output order is height, unit, width, which differs from the declaration order in Size.
    writer.name("height")
    stringAdapter.toJson(writer, value.height)
    writer.name("unit")
    stringAdapter.toJson(writer, value.unit)
    writer.name("width")
    stringAdapter.toJson(writer, value.width)
    writer.endObject()
  }
}
