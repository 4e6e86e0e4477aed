/*
 * Retrofit declarations for creating, editing, deleting, reporting, ranking, sharing and marking
 * single messages, plus muting, typing and image signing. Most calls name the post with post_id;
 * muteUser and signImageUpload do not. Calls without a return type report only failure, by
 * throwing when the answer is not 2xx.
 */
package landaZo.core.data.api.service

import landaZo.core.data.remote.model.requests.ActionCommentRequest
import landaZo.core.data.remote.model.requests.CreateCommentRequest
import landaZo.core.data.remote.model.requests.EditCommentRequest
import landaZo.core.domain.model.Comment
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The comments service's calls on single messages.
 */
interface CommentService {
    @POST("conversation/comment/create")
    suspend fun createComment(@Query("post_id") postId: String, @Body request: CreateCommentRequest): Comment

    @POST("conversation/comment/edit")
    suspend fun editComment(@Query("post_id") postId: String, @Body request: EditCommentRequest): Comment

    @POST("conversation/comment/delete")
    suspend fun deleteComment(@Query("post_id") postId: String, @Body request: ActionCommentRequest)

    @POST("conversation/comment/report")
    suspend fun reportComment(@Query("post_id") postId: String, @Body request: ActionCommentRequest)

    /**
     * operation fills the path segment, so the endpoint changes with it; a null parentId drops
     * parent_id from the query.
     */
    @POST("conversation/comment/rank/{operation}")
    suspend fun rankComment(@Path("operation") operation: String, @Query("post_id") postId: String, @Query("message_id") messageId: String, @Query("parent_id") parentId: String?)

    /**
     * Unlike in rankComment, parentId here is non-null, so parent_id is always sent.
     */
    @POST("conversation/comment/share")
    suspend fun getShareLink(@Query("post_id") postId: String, @Query("message_id") messageId: String, @Query("parent_id") parentId: String): String

    @POST("user/mute")
    suspend fun muteUser(@Query("user_id") userId: String)

    @POST("conversation/comment/viewed")
    suspend fun markCommentAsViewed(@Query("post_id") postId: String, @Query("message_id") messageId: String)

    @POST("conversation/typing")
    suspend fun typingComment(@Query("post_id") postId: String, @Query("conversation_id") conversationId: String)

    /**
     * timestamp is sent as a whole number in the query string.
     */
    @POST("conversation/image/sign")
    suspend fun signImageUpload(@Query("public_id") publicId: String, @Query("timestamp") timestamp: Long): String
}
