/*
 * Records in memory which conversation ids had their typing or blitz indicator removed. Records
 * are only added and never cleared, so a removal lasts for the object's lifetime, and adding an id
 * twice keeps one entry.
 */
package landaZo.core.data.cache.datasource

import landaZo.core.data.source.conversation.ConversationTypingLocalDataSource

internal class ConversationTypingLocalDataSourceImpl : ConversationTypingLocalDataSource {

    private val typingRemoved = mutableSetOf<String>()
    private val blitzRemoved = mutableSetOf<String>()

    override fun removeTyping(conversationId: String) {
        typingRemoved.add(conversationId)
    }

    override fun removeBlitz(conversationId: String) {
        blitzRemoved.add(conversationId)
    }

    override fun isTypingRemoved(conversationId: String): Boolean = typingRemoved.contains(conversationId)
}
