/*
 * Keeps two in-memory lists of messages, those posted and those animated, and answers membership
 * by equality.
 */
package com.yahoo.canvass.stream.store

import com.yahoo.canvass.stream.data.entity.message.Message

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PostedMessageStore @Inject constructor() {

    /**
     * Entries are never removed, and adding an equal message twice keeps both copies.
     */
    private val postedMessages = ArrayList<Message>()
    private val animatedMessages = ArrayList<Message>()

    fun addAnimatedMessage(message: Message) {
        animatedMessages.add(message)
    }

    fun addPostedMessage(message: Message) {
        postedMessages.add(message)
    }

    fun containsAnimatedMessage(message: Message): Boolean {
        return animatedMessages.contains(message)
    }

    fun containsMessage(message: Message): Boolean {
        return postedMessages.contains(message)
    }
}
