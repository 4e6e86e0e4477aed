/*
 * Asks the comment repository for a share link to one comment, identified by its post, comment and
 * parent ids, and returns the link string.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.repository.CommentRepository

class GetShareLinkUseCase @Inject constructor(
    private val commentRepository: CommentRepository
) {
    class InParams(
        val postId: String,
        val commentId: String,
        val parentId: String
    )

    suspend fun execute(params: InParams): String =
        commentRepository.getShareLink(params.postId, params.commentId, params.parentId)
}
