package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.repository.CommentRepository

/**
 * Moves the comments that arrived in realtime into the shown conversation.
 */
class AddNewMessagesUseCase @Inject constructor(
    private val commentRepository: CommentRepository
) {
    suspend fun execute(postId: String) {
        commentRepository.addNewMessages(postId)
    }
}
