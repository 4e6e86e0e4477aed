/*
 * Network operations on comments, mostly scoped to a post. Unlike the other remote sources in this
 * package set, these return plain values or nothing, with no LandaZoResponse wrapper. Create and
 * edit return the resulting Comment, getShareLink and signImageUpload return a String, and
 * rankComment takes the whole Comment together with a RankOperation. muteUser takes only a user id
 * and no post id.
 */
package landaZo.core.data.source.comment

import landaZo.core.data.remote.model.requests.ActionCommentRequest
import landaZo.core.data.remote.model.requests.CreateCommentRequest
import landaZo.core.data.remote.model.requests.EditCommentRequest
import landaZo.core.domain.model.Comment
import landaZo.core.domain.usecase.RankOperation

interface CommentRemoteDataSource {
    suspend fun createComment(postId: String, request: CreateCommentRequest): Comment

    suspend fun editComment(postId: String, request: EditCommentRequest): Comment

    suspend fun deleteComment(postId: String, request: ActionCommentRequest)

    suspend fun reportComment(postId: String, request: ActionCommentRequest)

    suspend fun rankComment(postId: String, comment: Comment, rankOperation: RankOperation)

    suspend fun getShareLink(postId: String, commentId: String, parentId: String): String

    suspend fun muteUser(userId: String)

    suspend fun markCommentAsViewed(postId: String, commentId: String)

    suspend fun typingComment(postId: String, conversationId: String)

    suspend fun signImageUpload(publicId: String, timestamp: Long): String
}
