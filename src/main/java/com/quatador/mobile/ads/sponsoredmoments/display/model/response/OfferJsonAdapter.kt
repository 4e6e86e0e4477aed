/*
 * Converts between JSON and Offer with Moshi for the keys content and type, where content holds a
 * list of Content objects. fromJson decodes each known key with a list or String adapter,
 * remembers which keys appeared, and sets only those on a new Offer. toJson emits both names.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class OfferJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Offer>() {
  private val options: JsonReader.Options = JsonReader.Options.of("content", "type")

  /**
   * The parameterized List<Content> type lets Moshi supply an adapter for the Content elements as
   * well as for the list itself.
   */
  private val listAdapter: JsonAdapter<List<Content>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Content::class.java), emptySet(),
      "content")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * 27 is the exact result length: 21 for "GeneratedJsonAdapter(", 5 for "Offer" and 1 for ")".
   */
  public override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Offer").append(')') }

  public override fun fromJson(reader: JsonReader): Offer {
    var content: List<Content>? = null
    var type: String? = null
    var seenContent: Boolean = false
    var seenType: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          content = listAdapter.fromJson(reader)
          seenContent = true
        }
        1 -> {
          type = stringAdapter.fromJson(reader)
          seenType = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = Offer()
    if (seenContent) {
      result.content = content
    }
    if (seenType) {
      result.type = type
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value: Offer?) {
    // A null input is refused here; callers holding a nullable Offer need the nullSafe wrapper
    // that the message names.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content")
    listAdapter.toJson(writer, value.content)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
