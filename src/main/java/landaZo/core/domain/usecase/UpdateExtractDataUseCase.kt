package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.repository.ConversationRepository

/**
 * Tells the comments service which page the conversation belongs to, so it can read the page's
 * title and image.
 */
class UpdateExtractDataUseCase @Inject constructor(
    private val conversationRepository: ConversationRepository
) {
    class InParams(val postId: String, val hostUrl: String)

    suspend fun execute(params: InParams) {
        conversationRepository.updateExtractData(params.postId, params.hostUrl)
    }
}
