/*
 * Reads conversation data from ConversationService. Only the counters request goes through
 * remoteCall and comes back as a LandaZoResponse. The realtime read, the conversation page and the
 * extract update call the service directly, so their exceptions reach the caller.
 */
package landaZo.core.data.remote.datasource

import javax.inject.Inject
import landaZo.common.model.ConversationCounters
import landaZo.core.data.api.service.ConversationService
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.conversation.ConversationRemoteDataSource
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.model.RealtimeData
import landaZo.core.domain.usecase.GetConversationUseCase

internal class ConversationRemoteDataSourceImpl @Inject constructor(
    private val conversationService: ConversationService
) : ConversationRemoteDataSource {
    /**
     * The ids are sent as one comma-separated string; for example, ["a", "b"] becomes "a,b".
     */
    override suspend fun getConversationCounters(conversationIds: List<String>): LandaZoResponse<Map<String, ConversationCounters>> =
        remoteCall { conversationService.getConversationCounters(conversationIds.joinToString(",")) }

    override suspend fun readRealtimeData(postId: String, conversationId: String, timestamp: Long, userId: String?): RealtimeData =
        conversationService.readRealtimeData(postId, conversationId, timestamp, userId)

    /**
     * The use case's parameters are spread into separate arguments, and the sort option is sent as
     * its value field.
     */
    override suspend fun getConversation(params: GetConversationUseCase.InParams): Conversation =
        conversationService.getConversation(params.postId, params.offset, params.sortOption.value, params.parentId, params.count, params.depth)

    override suspend fun updateExtractData(postId: String, hostUrl: String) {
        conversationService.updateExtractData(postId, hostUrl)
    }
}
