/*
 * Moshi adapter for AdResponse that reads only the placements key, skipping any other key, and
 * writes that one key back.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AdResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AdResponse>() {
  /**
   * selectName matches a key against this list and returns 0 for placements or -1 for any other
   * key, leaving that key unread.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("placements")

  private val listAdapter: JsonAdapter<List<Placement>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Placement::class.java), emptySet(),
      "placements")

  /**
   * Capacity 32 is the exact length: 21 for the prefix, 10 for AdResponse and 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("AdResponse").append(')') }

  public override fun fromJson(reader: JsonReader): AdResponse {
    var placements: List<Placement>? = null
    var seenPlacements: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          placements = listAdapter.fromJson(reader)
          seenPlacements = true
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = AdResponse()
    // placements is set only when its key was read, so an absent key keeps the class's own initial
    // value.
    if (seenPlacements) {
      result.placements = placements
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value: AdResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("placements")
    listAdapter.toJson(writer, value.placements)
    writer.endObject()
  }
}
