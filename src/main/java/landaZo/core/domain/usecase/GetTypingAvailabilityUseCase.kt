/*
 * Reports both real-time features for one conversation by asking the typing repository once.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.model.RealTimeAvailability
import landaZo.core.domain.repository.ConversationTypingRepository

/**
 * Whether the conversation shows who is typing and the new-comments notice.
 */
class GetTypingAvailabilityUseCase @Inject constructor(
    private val conversationTypingRepository: ConversationTypingRepository,
    getConfigUseCase: GetConfigUseCase
) {
    class InParams(val conversationId: String)

    suspend fun execute(params: InParams): RealTimeAvailability {
        val available = conversationTypingRepository.isTypingAvailable(params.conversationId)
        /**
         * A single repository answer sets both flags, so they are always equal, and a false answer
         * turns off typing and blitz together.
         */
        return RealTimeAvailability(isTypingAvailable = available, isBlitzAvailable = available)
    }
}
