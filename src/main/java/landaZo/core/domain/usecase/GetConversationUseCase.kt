package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.OWConversationSortOption
import landaZo.core.domain.repository.CommentRepository
import landaZo.core.domain.repository.ConfigRepository
import landaZo.core.domain.repository.ConversationRepository
import landaZo.core.domain.repository.UserRepository

/**
 * Loads one page of a conversation (or of a comment's replies) from the comments service into the
 * locally kept conversation that the screens observe.
 */
class GetConversationUseCase @Inject internal constructor(
    private val conversationRepository: ConversationRepository,
    private val commentRepository: CommentRepository,
    configRepository: ConfigRepository,
    userRepository: UserRepository
) {

    data class InParams(
        val postId: String,
        val offset: Int = 0,
        val shouldShowLoadingForPost: Boolean = true,
        val sortOption: OWConversationSortOption = OWConversationSortOption.BEST,
        val parentId: String? = null,
        val count: Int = 16,
        val forceRefresh: Boolean? = null,
        val depth: Int = 2
    )

    suspend fun execute(params: InParams) {
        val conversation = conversationRepository.getConversation(params)
        commentRepository.updateLocalConversation(params, conversation)
    }
}
