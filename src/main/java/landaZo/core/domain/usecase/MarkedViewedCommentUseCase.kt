/*
 * Records that a comment in a post was viewed by passing both ids, bundled in InParams, to the
 * comment repository.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.repository.CommentRepository

class MarkedViewedCommentUseCase @Inject constructor(
    private val commentRepository: CommentRepository
) {
    class InParams(val postId: String, val commentId: String)

    suspend fun execute(params: InParams) {
        commentRepository.markCommentAsViewed(params.postId, params.commentId)
    }
}
