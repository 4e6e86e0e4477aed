/*
 * Passes each comment operation straight to CommentService with no remoteCall wrapper, so service
 * exceptions reach the caller unchanged. Only rankComment reshapes its input, splitting the
 * operation and the comment into the service's separate arguments; the other methods forward their
 * parameters as given.
 */
package landaZo.core.data.remote.datasource

import javax.inject.Inject
import landaZo.core.data.api.service.CommentService
import landaZo.core.data.remote.model.requests.ActionCommentRequest
import landaZo.core.data.remote.model.requests.CreateCommentRequest
import landaZo.core.data.remote.model.requests.EditCommentRequest
import landaZo.core.data.source.comment.CommentRemoteDataSource
import landaZo.core.domain.model.Comment
import landaZo.core.domain.usecase.RankOperation

internal class CommentRemoteDataSourceImpl @Inject constructor(
    private val commentService: CommentService
) : CommentRemoteDataSource {
    /**
     * The created comment comes back from the service as a domain Comment, with no mapping step in
     * between.
     */
    override suspend fun createComment(postId: String, request: CreateCommentRequest): Comment =
        commentService.createComment(postId, request)

    override suspend fun editComment(postId: String, request: EditCommentRequest): Comment =
        commentService.editComment(postId, request)

    override suspend fun deleteComment(postId: String, request: ActionCommentRequest) {
        commentService.deleteComment(postId, request)
    }

    override suspend fun reportComment(postId: String, request: ActionCommentRequest) {
        commentService.reportComment(postId, request)
    }

    override suspend fun rankComment(postId: String, comment: Comment, rankOperation: RankOperation) {
        // The operation's name is lowercased with Kotlin's lowercase(), which uses the invariant
        // locale, so the value sent does not change with the device language. The comment's own id
        // and its parentId are sent as separate arguments.
        commentService.rankComment(rankOperation.name.lowercase(), postId, comment.id, comment.parentId)
    }

    override suspend fun getShareLink(postId: String, commentId: String, parentId: String): String =
        commentService.getShareLink(postId, commentId, parentId)

    override suspend fun muteUser(userId: String) {
        commentService.muteUser(userId)
    }

    override suspend fun markCommentAsViewed(postId: String, commentId: String) {
        commentService.markCommentAsViewed(postId, commentId)
    }

    override suspend fun typingComment(postId: String, conversationId: String) {
        commentService.typingComment(postId, conversationId)
    }

    /**
     * Returns the service's string for the given public id and timestamp as is.
     */
    override suspend fun signImageUpload(publicId: String, timestamp: Long): String =
        commentService.signImageUpload(publicId, timestamp)
}
