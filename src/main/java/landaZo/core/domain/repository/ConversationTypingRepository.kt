/*
 * Contract, per conversation id, to clear typing or blitz state and to check typing availability.
 */
package landaZo.core.domain.repository

interface ConversationTypingRepository {
    suspend fun removeTyping(conversationId: String)

    suspend fun removeBlitz(conversationId: String)

    suspend fun isTypingAvailable(conversationId: String): Boolean
}
