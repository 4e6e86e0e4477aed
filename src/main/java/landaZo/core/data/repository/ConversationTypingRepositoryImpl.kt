/*
 * Records, through the local data source, that typing or blitz display was removed for a
 * conversation. Typing is reported as available only while it has not been removed.
 */
package landaZo.core.data.repository

import landaZo.core.data.source.conversation.ConversationTypingLocalDataSource
import landaZo.core.domain.repository.ConversationTypingRepository

internal class ConversationTypingRepositoryImpl(
    private val localDataSource: ConversationTypingLocalDataSource
) : ConversationTypingRepository {
    override suspend fun removeTyping(conversationId: String) {
        localDataSource.removeTyping(conversationId)
    }

    override suspend fun removeBlitz(conversationId: String) {
        localDataSource.removeBlitz(conversationId)
    }

    override suspend fun isTypingAvailable(conversationId: String): Boolean =
        !localDataSource.isTypingRemoved(conversationId)
}
