/*
 * Wraps a string-keyed HashMap so that each Key<T> carries its value type, letting get and put be
 * typed without casts at the call site.
 */
package com.quatador.mobile.analytics

import java.util.HashMap

open class TypeSafeMap internal constructor() {

    private val values: MutableMap<String, Any?> = HashMap()

    /**
     * Storage uses only the string, so two Keys with the same string but different T share one
     * slot.
     */
    class Key<T> private constructor(@JvmField val value: String) {

        companion object {
            @JvmStatic
            fun <T> with(value: String): Key<T> = Key(value)
        }
    }

    open fun clear() {
        values.clear()
    }

    open fun <T> contains(key: Key<T>): Boolean {
        return values.containsKey(key.value)
    }

    /**
     * The cast is unchecked: a missing key yields null even for a non-null T, and a wrong type
     * fails only where the value is used.
     */
    open operator fun <T> get(key: Key<T>): T {
        @Suppress("UNCHECKED_CAST")
        return values[key.value] as T
    }

    open fun isEmpty(): Boolean {
        return values.isEmpty()
    }

    /**
     * Returns the previous value for the key, or null if there was none.
     */
    open fun <T> put(key: Key<T>, value: T?): T {
        @Suppress("UNCHECKED_CAST")
        return values.put(key.value, value) as T
    }

    open fun size(): Int {
        return values.size
    }
}
