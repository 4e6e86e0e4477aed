/*
 * A property delegate that stores a String-to-String map as one JSON string in a SharedPreferences
 * file. It fetches the preferences and creates a new Gson on every get and set. When nothing is
 * stored, it returns defaultValue.
 */
package com.yahoo.mobile.client.android.twstock.manager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * StringMapPreference is a property to store a HashMap[String, String] in SharedPreference (with file name specified).
 */
internal class StringMapPreference(private val fileName: String,
                                   private val key: String,
                                   private val defaultValue: Map<String, String> = emptyMap())
    : ReadWriteProperty<StockPreferenceManager, Map<String, String>> {
    
    override fun getValue(thisRef: StockPreferenceManager, property: KProperty<*>): Map<String, String> {
        // A missing entry reads as "", and Gson parses an empty string to null, so the elvis
        // operator then returns defaultValue.
        return this.fileName.getSharedPreference()
                .getString(this.key, "")
                ?.let {
                    // The TypeToken keeps the generic Map type, so Gson can parse the string into
                    // a map of String to String.
                    val mapType = object : TypeToken<Map<String, String>>() {}.type
                    Gson().fromJson<Map<String, String>>(it, mapType)
                }
                ?: defaultValue
    }
    
    override fun setValue(thisRef: StockPreferenceManager, property: KProperty<*>, value: Map<String, String>) {
        this.fileName.getSharedPreference()
                .edit()
                .run {
                    putString(key, Gson().toJson(value))
                    apply()
                }
    }
}
