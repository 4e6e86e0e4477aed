/*
 * Contract for acting on a post's comments and observing its conversation. Create, edit, delete
 * and report take request objects, while the *Locally calls, showHiddenReplies,
 * hideCommentAndReplies and updateLocalConversation take a Comment or Conversation already built.
 * The conversation and its realtime info are read as LiveData per post, and
 * updateConversationInRealtime takes RealtimeData with an optional availability.
 */
package landaZo.core.domain.repository

import androidx.lifecycle.LiveData
import landaZo.core.data.remote.model.requests.ActionCommentRequest
import landaZo.core.data.remote.model.requests.CreateCommentRequest
import landaZo.core.data.remote.model.requests.EditCommentRequest
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.model.RealTimeAvailability
import landaZo.core.domain.model.RealTimeInfo
import landaZo.core.domain.model.RealtimeData
import landaZo.core.domain.usecase.GetConversationUseCase
import landaZo.core.domain.usecase.RankOperation

interface CommentRepository {
    fun observeLocalConversation(postId: String): LiveData<Conversation>

    fun observeRealTimeInfo(postId: String): LiveData<RealTimeInfo>

    /**
     * The only writer here that is not suspending; a null availability is accepted, as it is by
     * updateConversationInRealtime.
     */
    fun updateRealTimeInfoAvailability(postId: String, availability: RealTimeAvailability?)

    suspend fun updateConversationInRealtime(postId: String, data: RealtimeData, availabilities: RealTimeAvailability?)

    suspend fun createComment(postId: String, request: CreateCommentRequest): Comment

    suspend fun editComment(postId: String, request: EditCommentRequest): Comment

    suspend fun deleteComment(postId: String, request: ActionCommentRequest)

    suspend fun reportComment(postId: String, actionCommentRequest: ActionCommentRequest)

    suspend fun addNewCommentLocally(postId: String, comment: Comment)

    suspend fun addNewReplyLocally(postId: String, comment: Comment)

    suspend fun updateEditedCommentLocally(postId: String, messageId: String, comment: Comment)

    suspend fun showHiddenReplies(postId: String, comment: Comment)

    suspend fun hideCommentAndReplies(postId: String, comment: Comment)

    /**
     * Takes the same GetConversationUseCase.InParams as ConversationRepository.getConversation, so
     * a fetched conversation can be stored with the params that fetched it.
     */
    suspend fun updateLocalConversation(params: GetConversationUseCase.InParams, conversation: Conversation)

    suspend fun rankComment(postId: String, comment: Comment, rankOperation: RankOperation)

    suspend fun getShareLink(postId: String, commentId: String, parentId: String): String

    suspend fun muteUser(userId: String)

    suspend fun markCommentAsViewed(postId: String, commentId: String)

    suspend fun addNewMessages(postId: String)

    suspend fun typingComment(postId: String, conversationId: String)

    /**
     * Returns the signature for an image upload; the image-signing use case passes its publicId
     * and timestamp here and returns the string unchanged.
     */
    suspend fun signImageUpload(publicId: String, timestamp: Long): String
}
