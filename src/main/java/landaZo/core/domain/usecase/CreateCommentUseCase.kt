/*
 * Creates or edits a comment. It sends the request through CommentRepository, completes the
 * returned Comment with values known only on the client, and then records it in the local copy.
 * execute picks the display name, then builds the content list and metadata with the two private
 * helpers. It chooses between a create request and an edit request by whether messageId is set.
 * After the network call it either sends an edit analytics event and replaces the local copy, or
 * inserts the comment as a reply or as a top-level comment.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject

import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.gif.GiphyMedia
import landaZo.core.data.remote.model.GifContentType
import landaZo.core.data.remote.model.ImageContentType
import landaZo.core.data.remote.model.MetaData
import landaZo.core.data.remote.model.Reply
import landaZo.core.data.remote.model.ReplyCommentInfo
import landaZo.core.data.remote.model.TextContentType
import landaZo.core.data.remote.model.requests.ContentType
import landaZo.core.data.remote.model.requests.CreateCommentRequest
import landaZo.core.data.remote.model.requests.EditCommentRequest
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.appenum.UserRegistrationState
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.model.AdditionalCommentData
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.CommentLabels
import landaZo.core.domain.model.Rank
import landaZo.core.domain.model.User
import landaZo.core.domain.repository.CommentRepository

internal class CreateCommentUseCase @Inject constructor(
        private val commentRepository: CommentRepository,
        private val sharedPreferencesProvider: SharedPreferencesProvider,
        private val sendEventUseCase: SendEventUseCase
) : BaseUseCase<CreateCommentUseCase.InParams, Comment>() {
    override suspend fun execute(params: InParams): Comment {
        // A null userData gives a null user, so the metadata carries no anonymized name. For a
        // guest in GUEST_CAN_POST, the stored preference nickname wins if it is non-empty. For
        // GUEST_CAN_POST_WITH_NICKNAME, the passed nickname wins if it is non-empty. Every other
        // case keeps the user's own displayName.
        val user = params.userData?.let {
            val displayName = when {
                params.userRegistrationState == UserRegistrationState.GUEST_CAN_POST && sharedPreferencesProvider.getNickname().isNotEmpty() -> sharedPreferencesProvider.getNickname()
                params.userRegistrationState == UserRegistrationState.GUEST_CAN_POST_WITH_NICKNAME && !params.nickname.isNullOrEmpty() -> params.nickname
                else -> it.displayName
            }
            it.copy(displayName = displayName)
        }
        val postId = params.postId
        val parentId = params.replyCommentInfo?.parentId
        val conversationId = params.replyCommentInfo?.conversationId
        val contentTypes = convertToContentTypes(params)
        val metaData = createMetaData(user, params.replyCommentInfo, params.appId)
        val additionalCommentData = params.labels?.let { AdditionalCommentData(it) }

        // A null messageId means a new comment; otherwise the edit request carries that id.
        val comment = if (params.messageId == null) {
            val request = CreateCommentRequest(parentId, conversationId, contentTypes, metaData, additionalCommentData)
            commentRepository.createComment(postId, request)
        } else {
            val messageId = params.messageId
            val request = EditCommentRequest(parentId, conversationId, contentTypes, metaData, additionalCommentData, messageId)
            commentRepository.editComment(postId, request)
        }
        // The repository result is patched in place. parentId prefers replyToId over parentId: a
        // reply with parentId "A" and replyToId "B" gets parentId "B", while rootComment stays
        // "A". writtenAt is set to the current epoch seconds.
        comment.apply {
            if (params.replyCommentInfo?.parentId != null) {
                rootComment = params.replyCommentInfo.parentId
            }
            if (params.userData?.id != null) {
                userId = params.userData.id
            }
            this.parentId = params.replyCommentInfo?.replyToId ?: params.replyCommentInfo?.parentId
            writtenAt = System.currentTimeMillis() / 1000
            depth = params.replyCommentInfo?.commentLevel ?: 0
            rank = Rank(0, 0, 0)
            // Replaced only when null, so any reply ids the repository returned are kept.
            if (this.repliesIds == null) {
                repliesIds = ArrayList()
            }
            parentUserName = params.replyCommentInfo?.commentCreatorName
            commentUser = user
            this.labels = params.labels
            edited = params.messageId != null
        }
        // Only a non-auto-rejected edit emits COMMENT_EDITED and overwrites the cached message
        // under its original messageId. A reply is recognised by a non-null parentId.
        if (!comment.isAutoRejected && comment.edited) {
            val inParam = SendEventUseCase.InParam(postId = params.postId, messageId = comment.id, relatedMessage = comment.parentId)
            sendEventUseCase.sendEvent(AnalyticsEventType.COMMENT_EDITED, inParam)
            params.messageId?.let {
                commentRepository.updateEditedCommentLocally(params.postId, it, comment)
            }
        } else if (params.replyCommentInfo?.parentId != null) {
            commentRepository.addNewReplyLocally(params.postId, comment)
        } else {
            commentRepository.addNewCommentLocally(params.postId, comment)
        }
        return comment
    }

    /**
     * Order is text, then GIF, then image. Text is added only when non-empty, so an empty message
     * with no GIF or image yields an empty list.
     */
    private fun convertToContentTypes(params: InParams): List<ContentType> {
        val contentTypes = ArrayList<ContentType>()
        if (params.message.isNotEmpty()) {
            contentTypes.add(TextContentType(text = params.message))
        }
        params.gif?.let { gif ->
            contentTypes.add(
                    GifContentType(
                            url = gif.original?.url,
                            endWidth = gif.original?.width,
                            endHeight = gif.original?.height,
                            gifPreview = gif.preview?.url ?: gif.preview?.webPUrl,
                            gifPreviewHeight = gif.preview?.height,
                            gifPreviewWidth = gif.preview?.width
                    )
            )
        }
        params.image?.let {
            contentTypes.add(it)
        }
        return contentTypes
    }

    private fun createMetaData(user: User?, replyCommentInfo: ReplyCommentInfo?, appId: String): MetaData {
        val displayName = user?.displayName
        val isRegistredUser = user?.registered
        // The name is sent only when registered is explicitly false. A registered user, a null
        // user or an unknown registration state gives null.
        val anonymizedDisplayName = if (displayName != null && isRegistredUser != null && !isRegistredUser)
            displayName else null
        // A Reply is attached only when replyToId is present; a top-level comment gets null.
        val reply = replyCommentInfo?.replyToId?.let {
            Reply(it)
        }
        return MetaData(anonymizedDisplayName, reply, appId)
    }

    /**
     * A non-null messageId switches execute to editing. A replyCommentInfo with a parentId makes
     * the comment a reply.
     */
    class InParams(
            val postId: String,
            val message: String,
            val userData: User?,
            val nickname: String? = null,
            val gif: GiphyMedia? = null,
            val userRegistrationState: UserRegistrationState?,
            val replyCommentInfo: ReplyCommentInfo? = null,
            val labels: CommentLabels?,
            val image: ImageContentType? = null,
            val messageId: String?,
            val appId: String
    )
}
