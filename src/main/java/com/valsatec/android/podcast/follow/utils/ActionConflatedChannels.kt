/*
 * Keeps one conflated channel per string id. For each id, only the newest pending action is kept,
 * and a loop in receiverScope runs it after each interval.
 */
package com.valsatec.android.podcast.follow.utils

import androidx.annotation.VisibleForTesting
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ActionConflatedChannels(private val receiverScope: CoroutineScope, private val receiverConflateIntervalMillis: Long) {

    private val channels = ConcurrentHashMap<String, Channel<suspend () -> Unit>>()

    // Each channel keeps only the latest action and runs it at most once per interval
    private suspend fun createChannel(): Channel<suspend () -> Unit> = Channel<suspend () -> Unit>(Channel.CONFLATED).also {
        receiverScope.launch {
            while (isActive) {
                // Sends that arrive during the delay replace each other. For example, three sends
                // within one interval run only the third.
                delay(receiverConflateIntervalMillis)
                it.receive().invoke()
            }
        }
    }

    @VisibleForTesting
    internal fun channelsCount() = channels.size

    fun clearAllChannels() {
        channels.values.forEach {
            it.cancel()
            it.close()
        }
        channels.values.clear()
    }

    /**
     * If two callers create a channel for the same id at once, putIfAbsent keeps the first one
     * stored. The losing channel is cancelled, so each id feeds one loop.
     */
    suspend fun send(id: String, action: suspend () -> Unit) {
        (channels[id] ?: createChannel().run { channels.putIfAbsent(id, this)?.also { cancel() } ?: this }).send(action)
    }
}
