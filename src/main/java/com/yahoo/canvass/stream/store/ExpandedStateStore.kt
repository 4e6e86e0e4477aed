/*
 * Remembers which messages are expanded as a process-wide set of string keys; both methods lock
 * the same object, and a null message reads as collapsed and is never stored.
 */
package com.yahoo.canvass.stream.store

import com.yahoo.canvass.stream.data.entity.message.Message

object ExpandedStateStore {
    private val expandedKeys = mutableSetOf<String>()

    @Synchronized
    fun getExpandedState(message : Message?) : Boolean {
        if (message == null) {
            return false
        }
        // A null id becomes the text null, so messages whose ids are both null share one key.
        val key = "${message.messageId} - ${message.replyId}"
        return expandedKeys.contains(key)
    }

    @Synchronized
    fun setExpandedState(message: Message?, expandedState : Boolean) {
        message ?: return
        val key = "${message.messageId} - ${message.replyId}"
        if (expandedState) {
            expandedKeys.add(key)
        } else {
            expandedKeys.remove(key)
        }
    }
}
