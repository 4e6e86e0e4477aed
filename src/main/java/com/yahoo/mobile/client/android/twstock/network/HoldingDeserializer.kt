/*
 * Parses a Holding with a default Gson, then parses advancedSymbolData again as a map from string
 * keys to FormattedSortValue and swaps it in through copy. When advancedSymbolData is absent, the
 * first-pass value is kept.
 */
package com.yahoo.mobile.client.android.twstock.network

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.twstock.model.FormattedSortValue
import com.yahoo.mobile.client.android.twstock.model.Holding
import com.yahoo.mobile.client.android.twstock.util.optJsonObject
import java.lang.reflect.Type

class HoldingDeserializer : JsonDeserializer<Holding> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Holding {
        // A plain Gson has no adapter registered for Holding, so parsing here does not re-enter
        // this deserializer.
        val gson = Gson()
        val jsonObject = json?.asJsonObject
        var holding = gson.fromJson(json, Holding::class.java)

        jsonObject?.optJsonObject("advancedSymbolData")?.let { advancedSymbolJsonObject ->
            val advancedSymbolType = object :
                TypeToken<Map<String, FormattedSortValue>>() {}.type
            val advancedSymbolData: Map<String, FormattedSortValue> = Gson().fromJson(
                advancedSymbolJsonObject,
                advancedSymbolType
            )
            holding = holding.copy(advancedSymbolData = advancedSymbolData)
        }

        return holding
    }
}
