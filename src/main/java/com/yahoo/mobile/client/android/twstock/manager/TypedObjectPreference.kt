/*
 * Kotlin property delegate that keeps a value of type T as a JSON string under one key in the
 * preferences named by fileName. Reads decode it with Gson using the given reflective Type, and
 * writes re-encode it.
 */
package com.yahoo.mobile.client.android.twstock.manager

import com.google.gson.Gson
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class TypedObjectPreference<T>(private val fileName: String, private val key: String, private val type: Type) :
    ReadWriteProperty<StockPreferenceManager, T?> {
	override fun getValue(thisRef: StockPreferenceManager, property: KProperty<*>): T? {
		val data = fileName.getSharedPreference().getString(key, "")
		var result: T? = null
		// An absent key reads as an empty string, and any exception Gson throws is caught, so both
		// come back as null.
		try {
			result = Gson().fromJson<T>(data, type)
		} catch (e: Exception) {
		}

		return result
	}

	override fun setValue(thisRef: StockPreferenceManager, property: KProperty<*>, value: T?) {
		val edit = fileName.getSharedPreference().edit()
		edit.putString(key, Gson().toJson(value))
		edit.apply()
	}
}
