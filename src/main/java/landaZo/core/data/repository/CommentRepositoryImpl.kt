/*
 * Combines remote comment calls with edits to the conversation that the local data source holds
 * for each post, and keeps per-post real-time state in four maps. Delete and report first call the
 * service and only then rewrite the local copy, so a remote call that throws leaves the local
 * conversation unchanged. Most local edits read the current value of the observed conversation,
 * build a changed copy and save it back. The real-time maps feed publishRealTimeInfo, which posts
 * a combined RealTimeInfo to the per-post LiveData that observers receive.
 */
package landaZo.core.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import landaZo.core.data.remote.model.requests.ActionCommentRequest
import landaZo.core.data.remote.model.requests.CreateCommentRequest
import landaZo.core.data.remote.model.requests.EditCommentRequest
import landaZo.core.data.source.comment.CommentLocalDataSource
import landaZo.core.data.source.comment.CommentRemoteDataSource
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.model.RealTimeAvailability
import landaZo.core.domain.model.RealTimeInfo
import landaZo.core.domain.model.RealtimeData
import landaZo.core.domain.repository.CommentRepository
import landaZo.core.domain.usecase.GetConversationUseCase
import landaZo.core.domain.usecase.RankOperation
import landaZo.core.view.typingview.RealTimeViewType

/**
 * Sends comment actions to the comments service and keeps the locally held conversation of each
 * post in step with them.
 */
internal class CommentRepositoryImpl @Inject constructor(
    private val remoteDataSource: CommentRemoteDataSource,
    private val localDataSource: CommentLocalDataSource,
    private val sharedPreferencesProvider: SharedPreferencesProvider
) : CommentRepository {
    /**
     * Holds one LiveData per post, created lazily by realTimeInfoFor. Every observe call returns
     * the same object, so later posts reach observers that are already attached.
     */
    private val realTimeInfo = mutableMapOf<String, MutableLiveData<RealTimeInfo>>()
    /**
     * Holds the last availability reported for each post; an update with null keeps the previous
     * entry.
     */
    private val realTimeAvailability = mutableMapOf<String, RealTimeAvailability>()
    /**
     * Holds the latest real-time counts for each post; addNewMessages zeroes only the new-comments
     * count in it.
     */
    private val lastRealtimeData = mutableMapOf<String, RealtimeData>()
    /**
     * Holds the ids that hideCommentAndReplies removed from the shown list, keyed by the comment
     * whose thread was collapsed and kept in shown order, until showHiddenReplies takes them back.
     */
    private val hiddenRepliesIds = mutableMapOf<String, List<String>>()

    private fun realTimeInfoFor(postId: String): MutableLiveData<RealTimeInfo> =
        synchronized(realTimeInfo) { realTimeInfo.getOrPut(postId) { MutableLiveData(RealTimeInfo()) } }

    private fun conversation(postId: String): Conversation =
        localDataSource.observeConversation(postId).value ?: Conversation()

    private fun updateComment(postId: String, commentId: String, update: (Comment) -> Comment) {
        val conversation = conversation(postId)
        // A comment that is not held locally is left alone, and nothing is saved.
        val comment = conversation.commentsMapper[commentId] ?: return
        // Map addition replaces only the entry for commentId; the ids list and the other entries
        // stay as they were.
        localDataSource.saveConversation(postId, conversation.copy(commentsMapper = conversation.commentsMapper + (commentId to update(comment))))
    }

    private fun publishRealTimeInfo(postId: String) {
        val availability = realTimeAvailability[postId] ?: RealTimeAvailability()
        val data = lastRealtimeData[postId] ?: RealtimeData()
        // Blitz wins over typing when both are active. For example, with both available,
        // newCommentsCount 3 and typingCount 2, both flags are true and the type is BLITZ.
        val isBlitzActive = availability.isBlitzAvailable && data.newCommentsCount > 0
        val isTypingActive = availability.isTypingAvailable && data.typingCount > 0
        val type = when {
            isBlitzActive -> RealTimeViewType.BLITZ
            isTypingActive -> RealTimeViewType.TYPING
            else -> null
        }
        // postValue lets this run off the main thread; when several values are posted in quick
        // succession, observers may see only the last one.
        realTimeInfoFor(postId).postValue(RealTimeInfo(isTypingActive, isBlitzActive, type, data.typingCount, data.newCommentsCount))
    }

    override fun observeLocalConversation(postId: String): LiveData<Conversation> = localDataSource.observeConversation(postId)

    override fun observeRealTimeInfo(postId: String): LiveData<RealTimeInfo> = realTimeInfoFor(postId)

    override fun updateRealTimeInfoAvailability(postId: String, availability: RealTimeAvailability?) {
        // A null availability keeps the stored one, but the info is still republished, for example
        // after new real-time data has been stored.
        if (availability != null) realTimeAvailability[postId] = availability
        publishRealTimeInfo(postId)
    }

    override suspend fun updateConversationInRealtime(postId: String, data: RealtimeData, availabilities: RealTimeAvailability?) {
        // The data is stored before the availability call so that the republish inside
        // updateRealTimeInfoAvailability already sees it.
        lastRealtimeData[postId] = data
        updateRealTimeInfoAvailability(postId, availabilities)
    }

    /**
     * The created comment is returned but not added to the local conversation here;
     * addNewCommentLocally and addNewReplyLocally do that.
     */
    override suspend fun createComment(postId: String, request: CreateCommentRequest): Comment =
        remoteDataSource.createComment(postId, request)

    /**
     * The local copy is changed separately, through updateEditedCommentLocally.
     */
    override suspend fun editComment(postId: String, request: EditCommentRequest): Comment =
        remoteDataSource.editComment(postId, request)

    override suspend fun deleteComment(postId: String, request: ActionCommentRequest) {
        remoteDataSource.deleteComment(postId, request)
        // The comment keeps its place in the ids list and in the mapper; only its deleted flag
        // changes.
        updateComment(postId, request.messageId) { it.copy(deleted = true) }
    }

    override suspend fun reportComment(postId: String, actionCommentRequest: ActionCommentRequest) {
        remoteDataSource.reportComment(postId, actionCommentRequest)
        // The whole map of reported ids is read, extended and written back, so the report is kept
        // in preferences as well as in the local conversation.
        val reportedComments = sharedPreferencesProvider.getReportedComments()
        reportedComments[actionCommentRequest.messageId] = true
        sharedPreferencesProvider.saveReportedComments(reportedComments)
        updateComment(postId, actionCommentRequest.messageId) { it.copy(isReported = true) }
    }

    override suspend fun addNewCommentLocally(postId: String, comment: Comment) {
        localDataSource.addComment(postId, comment)
    }

    override suspend fun addNewReplyLocally(postId: String, comment: Comment) {
        val conversation = conversation(postId)
        // A comment without a parent id is a top-level comment and goes through
        // addNewCommentLocally.
        val parentId = comment.parentId ?: return addNewCommentLocally(postId, comment)
        // A reply whose parent is not held locally is dropped, and nothing is saved.
        val parent = conversation.commentsMapper[parentId] ?: return
        // The new reply id goes first in the parent's replies, and both of the parent's reply
        // counters grow by one.
        val updatedParent = parent.copy(
            repliesIds = arrayListOf(comment.id).apply { addAll(parent.repliesIds.orEmpty()) },
            commentRepliesSize = parent.commentRepliesSize + 1,
            totalInnerRepliesCount = parent.totalInnerRepliesCount + 1
        )
        // In the flat ids list the reply goes right after its parent, not after the parent's
        // existing replies. For example, ids [a, b] with a reply r to a become [a, r, b]. If the
        // parent is not in the list, indexOf gives -1 and r is appended at the end.
        localDataSource.saveConversation(
            postId,
            conversation.copy(
                commentsIds = conversation.commentsIds.insertAfter(conversation.commentsIds.indexOf(parentId), listOf(comment.id)),
                commentsMapper = conversation.commentsMapper + (parentId to updatedParent) + (comment.id to comment),
                messagesCount = conversation.messagesCount + 1
            )
        )
    }

    override suspend fun updateEditedCommentLocally(postId: String, messageId: String, comment: Comment) {
        // Runs only when messageId is already held locally. The given comment, marked edited,
        // replaces the stored one entirely under messageId.
        updateComment(postId, messageId) { comment.copy(edited = true) }
    }

    override suspend fun showHiddenReplies(postId: String, comment: Comment) {
        val conversation = conversation(postId)
        // The saved ids are removed from the map, so a second call finds nothing to restore until
        // the thread is hidden again.
        val hidden = hiddenRepliesIds.remove(comment.id).orEmpty()
        val current = conversation.commentsMapper[comment.id] ?: return
        // Only hidden ids whose own parent is this comment rejoin its replies list. Deeper replies
        // return to the shown ids but stay listed under their own parents.
        val updated = current.copy(repliesIds = ArrayList(current.repliesIds.orEmpty() + hidden.filter { id -> conversation.commentsMapper[id]?.parentId == comment.id }), wasSomeRepliesHiden = false)
        localDataSource.saveConversation(
            postId,
            conversation.copy(
                commentsIds = conversation.commentsIds.insertAfter(lastIndexOfThread(conversation, comment.id), hidden),
                commentsMapper = conversation.commentsMapper + (comment.id to updated)
            )
        )
    }

    /**
     * Collapses a thread to the replies shown without pagination (two under a root comment, none
     * under a reply), keeping the others, with their own replies, to show again.
     */
    override suspend fun hideCommentAndReplies(postId: String, comment: Comment) {
        val conversation = conversation(postId)
        val current = conversation.commentsMapper[comment.id] ?: return
        // For example, a root comment with replies [r1, r2, r3, r4] keeps r1 and r2, while r3, r4
        // and everything under them leave the shown list. A reply keeps none of its replies.
        val shownCount = if (current.parentId.isNullOrEmpty()) 2 else 0
        val repliesIds = current.repliesIds.orEmpty()
        // With nothing to hide, no entry is stored and wasSomeRepliesHiden keeps its value.
        if (repliesIds.size <= shownCount) return
        val hiddenThreads = repliesIds.drop(shownCount).flatMap { threadIds(conversation, it) }.toSet()
        // Filtering the shown list, rather than using thread order, keeps the saved ids in shown
        // order and leaves out ids that are not currently shown.
        val hidden = conversation.commentsIds.filter { it in hiddenThreads }
        // Hiding the same comment again overwrites the previous entry.
        hiddenRepliesIds[comment.id] = hidden
        val updated = current.copy(repliesIds = ArrayList(repliesIds.take(shownCount)), wasSomeRepliesHiden = true)
        localDataSource.saveConversation(
            postId,
            conversation.copy(
                commentsIds = conversation.commentsIds.filterNot { it in hiddenThreads },
                commentsMapper = conversation.commentsMapper + (comment.id to updated)
            )
        )
    }

    /** The comment and every reply under it. */
    private fun threadIds(conversation: Conversation, commentId: String): List<String> =
        listOf(commentId) + conversation.commentsMapper[commentId]?.repliesIds.orEmpty().flatMap { threadIds(conversation, it) }

    /** Where the comment's thread ends in the shown list. */
    private fun lastIndexOfThread(conversation: Conversation, commentId: String): Int {
        // The recursion follows repliesIds as stored, so a comment whose replies were collapsed
        // contributes only the replies it kept.
        val thread = threadIds(conversation, commentId).toSet()
        // Returns -1 when no part of the thread is shown, and insertAfter treats -1 as appending
        // at the end.
        return conversation.commentsIds.indexOfLast { it in thread }
    }

    /**
     * For example, [a, b, c].insertAfter(0, [x]) gives [a, x, b, c]. An index of -1 appends the
     * ids, and so does an index past the end, because take and drop clamp.
     */
    private fun List<String>.insertAfter(index: Int, ids: List<String>): List<String> =
        if (index < 0) this + ids else take(index + 1) + ids + drop(index + 1)

    /**
     * The first page replaces what is kept; later pages, and pages of replies, are added to it.
     */
    override suspend fun updateLocalConversation(params: GetConversationUseCase.InParams, conversation: Conversation) {
        // The stored value may still be null before anything has been saved for this post.
        val current = localDataSource.observeConversation(params.postId).value
        val parentId = params.parentId
        // Cases are checked in order. A later top-level page appends its ids after the stored ones
        // without repeats, lets fetched comments replace stored ones with the same id, and takes
        // hasNext, offset and messagesCount from the new page.
        val merged = when {
            // When nothing is stored yet, even a later page or a page of replies is saved as the
            // whole conversation.
            current == null || (params.offset == 0 && parentId == null) -> conversation
            parentId != null -> {
                val parent = current.commentsMapper[parentId]
                // Ids already in the shown list are not added again, so fetching the same page of
                // replies twice does not duplicate them.
                val newIds = conversation.commentsIds.filterNot { it in current.commentsIds }
                // Only fetched comments whose parent is parentId join the parent's replies, after
                // its current ones and without repeats. The hasNext and offset of the replies page
                // are stored on the parent, not on the conversation. If the parent is not held
                // locally, the fetched comments are still merged, but no parent is updated.
                val updatedParent = parent?.copy(
                    repliesIds = ArrayList((parent.repliesIds.orEmpty() + conversation.commentsIds.filter { conversation.commentsMapper[it]?.parentId == parentId }).distinct()),
                    hasNext = conversation.hasNext,
                    offset = conversation.offset
                )
                // New reply ids go after the end of the parent's shown thread. For example, with
                // shown [p, r1, q] and p's replies [r1], fetched replies [r2, r3] give [p, r1, r2,
                // r3, q].
                current.copy(
                    commentsIds = current.commentsIds.insertAfter(lastIndexOfThread(current, parentId), newIds),
                    commentsMapper = current.commentsMapper + conversation.commentsMapper +
                        (updatedParent?.let { mapOf(parentId to it) } ?: emptyMap())
                )
            }
            else -> current.copy(
                commentsIds = (current.commentsIds + conversation.commentsIds).distinct(),
                commentsMapper = current.commentsMapper + conversation.commentsMapper,
                hasNext = conversation.hasNext,
                offset = conversation.offset,
                messagesCount = conversation.messagesCount
            )
        }
        localDataSource.saveConversation(params.postId, merged)
    }

    override suspend fun rankComment(postId: String, comment: Comment, rankOperation: RankOperation) {
        // Only the remote call is made; the locally held comment is not changed here.
        remoteDataSource.rankComment(postId, comment, rankOperation)
    }

    override suspend fun getShareLink(postId: String, commentId: String, parentId: String): String =
        remoteDataSource.getShareLink(postId, commentId, parentId)

    override suspend fun muteUser(userId: String) {
        remoteDataSource.muteUser(userId)
    }

    override suspend fun markCommentAsViewed(postId: String, commentId: String) {
        remoteDataSource.markCommentAsViewed(postId, commentId)
    }

    /**
     * The new comments are read with the next page load; here the notice of them is cleared.
     */
    override suspend fun addNewMessages(postId: String) {
        // Only the new-comments count is zeroed. The typing count stays, so typing can still show
        // after the blitz notice is cleared.
        lastRealtimeData[postId] = (lastRealtimeData[postId] ?: RealtimeData()).copy(newCommentsCount = 0)
        publishRealTimeInfo(postId)
    }

    override suspend fun typingComment(postId: String, conversationId: String) {
        remoteDataSource.typingComment(postId, conversationId)
    }

    override suspend fun signImageUpload(publicId: String, timestamp: Long): String =
        remoteDataSource.signImageUpload(publicId, timestamp)
}
