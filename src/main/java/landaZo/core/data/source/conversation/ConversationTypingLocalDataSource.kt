package landaZo.core.data.source.conversation

/**
 * The conversations whose typing and new-comments notices were switched off on this device.
 */
interface ConversationTypingLocalDataSource {
    fun removeTyping(conversationId: String)

    fun removeBlitz(conversationId: String)

    fun isTypingRemoved(conversationId: String): Boolean
}
