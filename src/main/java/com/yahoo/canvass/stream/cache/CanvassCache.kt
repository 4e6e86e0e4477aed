/*
 * Keeps up to 50 CanvassParams in memory under random UUID strings, so callers can pass a short id
 * and look the params up later.
 */
package com.yahoo.canvass.stream.cache

import androidx.collection.LruCache
import com.yahoo.canvass.stream.external.api.CanvassParams
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CanvassCache @Inject constructor() {

    private val paramsById: LruCache<String, CanvassParams> = LruCache(DEFAULT_CACHE_SIZE)

    fun put(value: CanvassParams): String {
        // A fresh id on every put means storing the same params twice gives two ids.
        val id = UUID.randomUUID().toString()
        paramsById.put(id, value)
        return id
    }

    fun get(key: String): CanvassParams? {
        return paramsById.get(key)
    }

    fun size() = paramsById.size()

    fun clear() {
        paramsById.evictAll()
    }

    companion object {
        private const val DEFAULT_CACHE_SIZE = 50
    }
}
