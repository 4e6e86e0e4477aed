/*
 * Delegates a String property to one key in a named preferences file, returning defaultValue when
 * the key is missing (the elvis covers the nullable return type) and writing each assignment with
 * an asynchronous apply.
 */
package com.yahoo.mobile.client.android.twstock.manager

import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class StringPreference(
    private val fileName: String,
    private val key: String,
    private val defaultValue: String
) : ReadWriteProperty<StockPreferenceManager, String> {

    override fun getValue(thisRef: StockPreferenceManager, property: KProperty<*>): String {
        return fileName.getSharedPreference().getString(key, defaultValue) ?: defaultValue
    }

    override fun setValue(thisRef: StockPreferenceManager, property: KProperty<*>, value: String) {
        fileName.getSharedPreference().edit {
            putString(key, value)
        }
    }
}
