/*
 * Reads and writes AdImage JSON by hand: url is nullable text, while width and height are non-null
 * ints. Reading collects the three values into locals with seen flags, then builds a fresh AdImage
 * and assigns only the properties whose keys appeared, so a missing width or height stays at the
 * class's default of 0. Writing always emits all three keys in a fixed order.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AdImageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AdImage>() {
  /**
   * The order here gives url index 0, width 1 and height 2, which the branches in fromJson match;
   * reordering the names without the branches would put values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "width", "height")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "width")

  public override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("AdImage").append(')') }

  public override fun fromJson(reader: JsonReader): AdImage {
    var url: String? = null
    var width: Int? = null
    var height: Int? = null
    var seenUrl: Boolean = false
    var seenWidth: Boolean = false
    var seenHeight: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          url = nullableStringAdapter.fromJson(reader)
          seenUrl = true
        }
        1 -> {
          // A JSON null for width throws instead of falling back to 0, while a missing key does
          // not: {"width": null} fails, {} gives width 0.
          width = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("width", "width", reader)
          seenWidth = true
        }
        2 -> {
          height = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull("height", "height", reader)
          seenHeight = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are dropped along with their values, so extra fields in the response do
          // not break the read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = AdImage()
    if (seenUrl) {
      result.url = url
    }
    if (seenWidth) {
      // This !! cannot throw, because seenWidth becomes true only after width has received a
      // non-null value; the same holds for height below.
      result.width = width!!
    }
    if (seenHeight) {
      result.height = height!!
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value: AdImage?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, even when url is null or the sizes are still 0.
    writer.beginObject()
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.name("width")
    intAdapter.toJson(writer, value.width)
    writer.name("height")
    intAdapter.toJson(writer, value.height)
    writer.endObject()
  }
}

