/*
 * Persists a map of string lists as one JSON string under a key, parsing and serializing through
 * Gson on each access. A missing key reads as an empty string, which Gson parses to null, so
 * defaultValue is returned. Malformed stored text is not caught here and propagates to the caller.
 */
package com.yahoo.mobile.client.android.twstock.manager

import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class StringListMapPreference(
    private val fileName: String,
    private val key: String,
    private val defaultValue: Map<String, List<String>> = emptyMap()
) :
    ReadWriteProperty<StockPreferenceManager, Map<String, List<String>>> {

    override fun getValue(
        thisRef: StockPreferenceManager,
        property: KProperty<*>
    ): Map<String, List<String>> {
        val raw = fileName.getSharedPreference().getString(key, "")
        return if (raw != null) {
            val type = object : TypeToken<Map<String, List<String>>>() {}.type
            Gson().fromJson<Map<String, List<String>>>(raw, type) ?: defaultValue
        } else {
            defaultValue
        }
    }

    override fun setValue(
        thisRef: StockPreferenceManager,
        property: KProperty<*>,
        value: Map<String, List<String>>
    ) {
        // Serializes the whole map on every assignment; edit without commit applies the write
        // asynchronously.
        val newValue = Gson().toJson(value)
        fileName.getSharedPreference().edit {
            putString(key, newValue)
        }
    }
}
