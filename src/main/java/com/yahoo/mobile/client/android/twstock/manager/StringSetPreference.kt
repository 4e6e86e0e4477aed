/*
 * Property delegate for a StockPreferenceManager property that reads and writes a string set under
 * one key in the preferences obtained from fileName.
 */
package com.yahoo.mobile.client.android.twstock.manager

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

// 設定變數
class StringSetPreference(
        private val fileName: String,
        private val key: String,
        private val defaultValue: Set<String> = setOf()
) : ReadWriteProperty<StockPreferenceManager, Set<String>> {

    /**
     * A missing key yields defaultValue; the empty-set fallback covers only a null result.
     */
    override fun getValue(thisRef: StockPreferenceManager, property: KProperty<*>): Set<String> =
            fileName.getSharedPreference().getStringSet(key, defaultValue) ?: setOf()

    /**
     * apply() commits to memory at once and writes to disk asynchronously, so a read right after
     * this sees the new set.
     */
    override fun setValue(thisRef: StockPreferenceManager, property: KProperty<*>, value: Set<String>) {
        val prefs = fileName.getSharedPreference().edit()
        prefs.putStringSet(key, value)
        prefs.apply()
    }

}
