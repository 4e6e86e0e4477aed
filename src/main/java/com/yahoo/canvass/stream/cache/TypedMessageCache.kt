/*
 * Keeps up to ten string values, keyed by strings that are usually built from CanvassParams by
 * generateKey; the oldest unused entry is dropped first.
 */
package com.yahoo.canvass.stream.cache

import androidx.collection.LruCache
import com.yahoo.canvass.stream.external.api.CanvassParams
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TypedMessageCache @Inject constructor() {
    private val valuesByKey: LruCache<String, String> = LruCache(10)

    fun put(key: String, value: String): String {
        valuesByKey.put(key, value)
        return key
    }

    fun get(key: String) = valuesByKey[key]

    fun remove(key: String) {
        valuesByKey.remove(key)
    }

    companion object {
        /**
         * Joins context id, both tag lists and reply message id with " - "; with no reply and no
         * intersection tags, context c1 and tags a, b give "c1 - a, b -  - null".
         */
        fun generateKey(canvassParams: CanvassParams) =
            canvassParams.contextId +
                " - " + canvassParams.unionWithTags.joinToString() +
                " - " + canvassParams.intersectionWithTags.joinToString() +
                " - " + canvassParams.replyToMessage?.messageId
    }

}
