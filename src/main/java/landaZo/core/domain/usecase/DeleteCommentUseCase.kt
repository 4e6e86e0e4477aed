/*
 * Builds a delete request from the message and parent ids and passes it to CommentRepository under
 * the given post.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject

import landaZo.core.data.remote.model.requests.ActionCommentRequest
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.repository.CommentRepository

class DeleteCommentUseCase @Inject constructor(private val commentRepository: CommentRepository) : BaseUseCase<DeleteCommentUseCase.InParams, Unit>() {
    override suspend fun execute(params: InParams) {
        val request = ActionCommentRequest(messageId = params.messageId, parentId = params.parentId)
        commentRepository.deleteComment(postId = params.postId, request = request)
    }

    /**
     * parentId is non-nullable, so every delete request carries a parent id.
     */
    class InParams(
            val postId: String,
            val messageId: String,
            val parentId: String
    )
}
