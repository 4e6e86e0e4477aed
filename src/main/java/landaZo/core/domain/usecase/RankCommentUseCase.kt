/*
 * Sends a like or dislike action on a comment of a post to the comment repository.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.model.Comment
import landaZo.core.domain.repository.CommentRepository

class RankCommentUseCase @Inject constructor(
    private val commentRepository: CommentRepository
) {
    /**
     * commentId holds the whole Comment rather than an id string and is passed through as is.
     */
    class InParams(
        val postId: String,
        val commentId: Comment,
        val rankOperation: RankOperation
    )

    suspend fun execute(params: InParams) {
        commentRepository.rankComment(params.postId, params.commentId, params.rankOperation)
    }
}
