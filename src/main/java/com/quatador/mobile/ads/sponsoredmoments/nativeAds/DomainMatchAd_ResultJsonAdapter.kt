/*
 * Converts DomainMatchAd.Result to and from a JSON object with "cards" and "message" keys, passing
 * each value to a Moshi adapter for its type. Reading sets only the keys present in the input onto
 * a fresh Result, and writing emits both keys.
 */
package com.quatador.mobile.ads.sponsoredmoments.nativeAds

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class DomainMatchAd_ResultJsonAdapter(moshi: Moshi) : JsonAdapter<DomainMatchAd.Result>() {
    /**
     * The index order here must match the when branches in fromJson, where "cards" is 0 and
     * "message" is 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "cards", "message")

    private val cardsAdapter: JsonAdapter<List<DomainMatchAd.Card>> = moshi.adapter(Types.newParameterizedType(List::class.java, DomainMatchAd.Card::class.java),
            emptySet(), "cards")

    private val messageAdapter: JsonAdapter<DomainMatchAd.Message> = moshi.adapter(DomainMatchAd.Message::class.java,
            emptySet(), "message")

    override fun toString(): String {
        // 42 is the exact output length: 21 for "GeneratedJsonAdapter(", 20 for
        // "DomainMatchAd.Result" and 1 for ")".
        val builder2 = StringBuilder(42)
        builder2.append("GeneratedJsonAdapter(").append("DomainMatchAd.Result").append(')')
        return builder2.toString()
    }

    override fun fromJson(reader: JsonReader): DomainMatchAd.Result {
        var cards_: List<DomainMatchAd.Card>? = null
        var message: DomainMatchAd.Message? = null

        // The flags separate an absent key, which leaves the constructor's default, from a present
        // one, which overwrites it even if it was read as null. A repeated key keeps its last
        // value.
        var cards_Set = false
        var messageSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    cards_ = cardsAdapter.fromJson(reader)

                    cards_Set = true
                }
                1 -> {
                    message = messageAdapter.fromJson(reader)

                    messageSet = true
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DomainMatchAd.Result().apply {
            if (cards_Set) {
                this.cards = cards_
            }
            if (messageSet) {
                    this.message = message
                }
        }
    }

    override fun toJson(writer: JsonWriter, value_: DomainMatchAd.Result?) {
        // A null Result is rejected here, so any null output must go through a nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cards")
        cardsAdapter.toJson(writer, value_.cards)
        writer.name("message")
        messageAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
