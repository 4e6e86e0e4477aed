/*
 * Delegated Boolean property for StockPreferenceManager, backed by one key in the preference store
 * that getSharedPreference resolves from fileName. The store is re-read on every access, giving
 * defaultValue while the key is absent.
 */
package com.yahoo.mobile.client.android.twstock.manager

import androidx.core.content.edit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class BooleanPreference (private val fileName: String,
                         private val key: String,
                         private val defaultValue: Boolean) : ReadWriteProperty<StockPreferenceManager, Boolean> {

    override fun getValue(thisRef: StockPreferenceManager, property: KProperty<*>): Boolean {
        return fileName.getSharedPreference().getBoolean(key, defaultValue)
    }

    override fun setValue(thisRef: StockPreferenceManager, property: KProperty<*>, value: Boolean) {
        // The androidx edit helper applies asynchronously by default, so this returns before the
        // disk write finishes.
        fileName.getSharedPreference().edit {
            putBoolean(key, value)
        }
    }
}
