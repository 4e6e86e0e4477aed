/*
 * Remote source for conversations. Counters for a batch of conversation ids come back as a map
 * keyed by id inside a LandaZoResponse. readRealtimeData takes a timestamp and an optional user
 * id. getConversation takes the use case's InParams, and both it and readRealtimeData return their
 * results unwrapped.
 */
package landaZo.core.data.source.conversation

import landaZo.common.model.ConversationCounters
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.model.RealtimeData
import landaZo.core.domain.usecase.GetConversationUseCase

interface ConversationRemoteDataSource {
    suspend fun getConversationCounters(conversationIds: List<String>): LandaZoResponse<Map<String, ConversationCounters>>

    suspend fun readRealtimeData(postId: String, conversationId: String, timestamp: Long, userId: String?): RealtimeData

    suspend fun getConversation(params: GetConversationUseCase.InParams): Conversation

    suspend fun updateExtractData(postId: String, hostUrl: String)
}
