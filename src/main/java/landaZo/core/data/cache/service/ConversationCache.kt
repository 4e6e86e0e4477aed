/*
 * Holds conversations in memory by post id and exposes each one as LiveData. A whole conversation
 * can be saved, or one new comment can be put in front of the latest one. Both paths record the
 * result in a plain map and post it to that post's LiveData while holding the lock on
 * conversations.
 */
package landaZo.core.data.cache.service

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import landaZo.core.data.source.comment.CommentLocalDataSource
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.Conversation

/**
 * Keeps each loaded conversation in memory, one observable copy per post.
 */
internal class ConversationCache : CommentLocalDataSource {

    private val conversations = mutableMapOf<String, MutableLiveData<Conversation>>()

    /**
     * Keeps the latest value for each post. postValue delivers asynchronously, so LiveData.value
     * can still be stale right after a post; reading from here keeps two quick addComment calls
     * from losing one of them.
     */
    private val latestConversations = mutableMapOf<String, Conversation>()

    /**
     * getOrPut under the lock creates the LiveData only once per post, even when observe and save
     * race for it.
     */
    private fun liveDataFor(postId: String): MutableLiveData<Conversation> =
        synchronized(conversations) { conversations.getOrPut(postId) { MutableLiveData() } }

    override fun observeConversation(postId: String): LiveData<Conversation> = liveDataFor(postId)

    override fun saveConversation(postId: String, conversation: Conversation) {
        synchronized(conversations) {
            latestConversations[postId] = conversation
            liveDataFor(postId).postValue(conversation)
        }
    }

    /** A new top-level comment goes first in the list. */
    override fun addComment(postId: String, comment: Comment) {
        val liveData = liveDataFor(postId)
        synchronized(conversations) {
            val conversation = latestConversations[postId] ?: liveData.value ?: Conversation()
            // For example, ids [a, b] with a count of 2 become [c, a, b] with a count of 3 when
            // comment c is added.
            val updated = conversation.copy(
                commentsIds = listOf(comment.id) + conversation.commentsIds,
                commentsMapper = conversation.commentsMapper + (comment.id to comment),
                messagesCount = conversation.messagesCount + 1
            )
            latestConversations[postId] = updated
            liveData.postValue(updated)
        }
    }
}
