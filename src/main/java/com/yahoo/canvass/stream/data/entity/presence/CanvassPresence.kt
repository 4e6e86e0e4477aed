package com.yahoo.canvass.stream.data.entity.presence

import com.google.gson.annotations.SerializedName

/**
 * Who is typing on the visible messages, and the board's message, typing and reading counts.
 */
data class CanvassPresence(
    @SerializedName("messagePresences") val messagePresences: List<MessagePresence>? = null,
    @SerializedName("messageCount") val messageCount: Int? = null,
    @SerializedName("typingUsersCount") val typingUsersCount: Int? = null,
    @SerializedName("readingUsersCount") val readingUsersCount: Int? = null
) {
    /**
     * Adapter position to the presence of the message shown there; filled by addPositionForMessageId.
     */
    @Transient
    var positionPresenceMap: MutableMap<Int, MessagePresence>? = null

    fun addPositionForMessageId(messageId: String, position: Int) {
        val presence = messagePresences?.firstOrNull { it.messageId == messageId } ?: return
        val map = positionPresenceMap ?: mutableMapOf<Int, MessagePresence>().also { positionPresenceMap = it }
        map[position] = presence
    }
}
