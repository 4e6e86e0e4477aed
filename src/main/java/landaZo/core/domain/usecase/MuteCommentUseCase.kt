package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.repository.CommentRepository

/**
 * Hides every comment of a user from the current user.
 */
class MuteCommentUseCase @Inject constructor(
    private val commentRepository: CommentRepository
) {
    class InParams(val userId: String)

    suspend fun execute(params: InParams) {
        commentRepository.muteUser(params.userId)
    }
}
