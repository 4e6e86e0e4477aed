/*
 * Fetches counters for a list of conversations in one call, passing the ids straight to the
 * conversation repository and returning its response, success or error, unchanged.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.common.model.ConversationCounters
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.repository.ConversationRepository

class GetConversationCountersUseCase @Inject constructor(
    private val conversationRepository: ConversationRepository
) {
    suspend fun execute(conversationIds: List<String>): LandaZoResponse<Map<String, ConversationCounters>> =
        conversationRepository.getConversationCounters(conversationIds)
}
