/*
 * Hands conversation queries straight to the remote data source: counters for several
 * conversations at once, real-time data for a timestamp, a page of a conversation, and the extract
 * update for a host URL. It keeps no state and caches nothing. The local merge of a fetched page
 * is done by CommentRepositoryImpl.updateLocalConversation, which takes the same InParams.
 */
package landaZo.core.data.repository

import javax.inject.Inject
import landaZo.common.model.ConversationCounters
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.conversation.ConversationRemoteDataSource
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.model.RealtimeData
import landaZo.core.domain.repository.ConversationRepository
import landaZo.core.domain.usecase.GetConversationUseCase

internal class ConversationRepositoryImpl @Inject constructor(
    private val remoteDataSource: ConversationRemoteDataSource
) : ConversationRepository {
    override suspend fun getConversationCounters(conversationIds: List<String>): LandaZoResponse<Map<String, ConversationCounters>> =
        remoteDataSource.getConversationCounters(conversationIds)

    /**
     * userId may be null and is passed on unchanged.
     */
    override suspend fun readRealtimeData(postId: String, conversationId: String, timestamp: Long, userId: String?): RealtimeData =
        remoteDataSource.readRealtimeData(postId, conversationId, timestamp, userId)

    override suspend fun getConversation(params: GetConversationUseCase.InParams): Conversation =
        remoteDataSource.getConversation(params)

    override suspend fun updateExtractData(postId: String, hostUrl: String) {
        remoteDataSource.updateExtractData(postId, hostUrl)
    }
}
