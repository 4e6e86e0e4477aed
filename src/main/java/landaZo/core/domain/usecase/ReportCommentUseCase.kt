/*
 * Reports a comment on a post and returns nothing. The message and parent ids are packed into an
 * ActionCommentRequest, which is handed with the post id to the comment repository.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.requests.ActionCommentRequest
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.repository.CommentRepository

internal class ReportCommentUseCase @Inject constructor(
    private val commentRepository: CommentRepository,
) : BaseUseCase<ReportCommentUseCase.InParams, Unit>() {

    /**
     * ReportComment usecase InParams
     *
     * @param postId
     * @param messageId
     * @param parentId
     */
    class InParams(
        val postId: String,
        val messageId: String,
        val parentId: String,
    )

    override suspend fun execute(params: InParams) {
        /**
         * The post id stays out of the request object and is passed to the repository as a
         * separate argument.
         */
        val actionCommentRequest = ActionCommentRequest(
            messageId = params.messageId,
            parentId = params.parentId
        )
        commentRepository.reportComment(
            postId = params.postId,
            actionCommentRequest = actionCommentRequest
        )
    }
}
