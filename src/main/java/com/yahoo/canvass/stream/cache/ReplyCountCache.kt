/*
 * Remembers reply counts per Message in a 50-entry least-recently-used cache; messages never
 * stored or already evicted read as 0.
 */
package com.yahoo.canvass.stream.cache

import android.util.LruCache
import com.yahoo.canvass.stream.data.entity.message.Message
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ReplyCountCache @Inject constructor() {
    private val countsByMessage: LruCache<Message, Int> = LruCache(DEFAULT_CACHE_SIZE)

    fun put(message: Message?, count: Int): Message? {
        // A null message is skipped but still returned, so callers can chain on the result.
        message?.let{countsByMessage.put(it, count) }
        return message
    }

    fun get(message: Message): Int = countsByMessage[message] ?: 0

    companion object {
        private const val DEFAULT_CACHE_SIZE = 50
    }
}
