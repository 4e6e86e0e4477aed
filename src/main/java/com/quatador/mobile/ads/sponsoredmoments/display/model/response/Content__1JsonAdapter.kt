/*
 * Maps JSON objects to Content__1 and back with Moshi, reading the keys adId, crId, markup, size
 * and type. fromJson matches each key against a fixed options table and decodes its value with a
 * shared String adapter or with the Size adapter. It then copies only the keys it actually saw
 * onto a fresh Content__1. toJson writes the same five names in the same order.
 */
package com.quatador.mobile.ads.sponsoredmoments.display.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Content__1JsonAdapter(
  moshi: Moshi
) : JsonAdapter<Content__1>() {
  /**
   * Each name's position here is the number selectName returns, so this order must stay in step
   * with the when branches in fromJson; for example "markup" at index 2 lands in branch 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("adId", "crId", "markup", "size",
      "type")

  /**
   * One String adapter serves all four string fields; the "adId" argument only labels Moshi's
   * error messages.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "adId")

  private val sizeAdapter: JsonAdapter<Size?> = moshi.adapter(Size::class.java, emptySet(), "size")

  /**
   * 32 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(", 10 for
   * "Content__1" and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Content__1").append(')') }

  public override fun fromJson(reader: JsonReader): Content__1 {
    var adId: String? = null
    var crId: String? = null
    var markup: String? = null
    var size: Size? = null
    var type: String? = null
    var seenAdId: Boolean = false
    var seenCrId: Boolean = false
    var seenMarkup: Boolean = false
    var seenSize: Boolean = false
    var seenType: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is decoded again, and the later value replaces the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          adId = stringAdapter.fromJson(reader)
          seenAdId = true
        }
        1 -> {
          crId = stringAdapter.fromJson(reader)
          seenCrId = true
        }
        2 -> {
          markup = stringAdapter.fromJson(reader)
          seenMarkup = true
        }
        3 -> {
          size = sizeAdapter.fromJson(reader)
          seenSize = true
        }
        4 -> {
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
    // A key present with a JSON null still sets its property to null, while an absent key leaves
    // Content__1's own initial value untouched; the seen flags keep those two cases apart.
    val result = Content__1()
    if (seenAdId) {
      result.adId = adId
    }
    if (seenCrId) {
      result.crId = crId
    }
    if (seenMarkup) {
      result.markup = markup
    }
    if (seenSize) {
      result.size = size
    }
    if (seenType) {
      result.type = type
    }
    return result
  }

  /**
   * Every property is written, even when null; whether a null pair reaches the output depends on
   * the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value: Content__1?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("adId")
    stringAdapter.toJson(writer, value.adId)
    writer.name("crId")
    stringAdapter.toJson(writer, value.crId)
    writer.name("markup")
    stringAdapter.toJson(writer, value.markup)
    writer.name("size")
    sizeAdapter.toJson(writer, value.size)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.endObject()
  }
}
