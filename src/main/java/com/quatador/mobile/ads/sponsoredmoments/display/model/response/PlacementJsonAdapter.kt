/*
 * Reads and writes Placement as JSON through Moshi, handling name, offers and winnerType. fromJson
 * walks the object once, decoding the two strings with a shared String adapter and offers with a
 * List<Offer> adapter, and tracks which keys arrived. A new Placement then receives only those
 * values. toJson writes the three names back in options order, so a read followed by a write
 * yields the keys in alphabetical order.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PlacementJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Placement>() {
  /**
   * selectName answers 0 for "name", 1 for "offers", 2 for "winnerType" and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "offers", "winnerType")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val listAdapter: JsonAdapter<List<Offer>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Offer::class.java), emptySet(),
      "offers")

  /**
   * 31 is exact: 21 for "GeneratedJsonAdapter(", 9 for "Placement" and 1 for ")".
   */
  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Placement").append(')') }

  public override fun fromJson(reader: JsonReader): Placement {
    var name: String? = null
    var offers: List<Offer>? = null
    var winnerType: String? = null
    var seenName: Boolean = false
    var seenOffers: Boolean = false
    var seenWinnerType: Boolean = false
    // Fails unless the next token is the start of an object.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader)
          seenName = true
        }
        1 -> {
          offers = listAdapter.fromJson(reader)
          seenOffers = true
        }
        2 -> {
          winnerType = stringAdapter.fromJson(reader)
          seenWinnerType = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When offers is absent, result.offers keeps Placement's default of null; when the input has
    // "offers": null, it is set to null explicitly.
    val result = Placement()
    if (seenName) {
      result.name = name
    }
    if (seenOffers) {
      result.offers = offers
    }
    if (seenWinnerType) {
      result.winnerType = winnerType
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value: Placement?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("offers")
    listAdapter.toJson(writer, value.offers)
    writer.name("winnerType")
    stringAdapter.toJson(writer, value.winnerType)
    writer.endObject()
  }
}
