/*
 * Reacts to each local conversation update for one post. The conversation is always forwarded to
 * the view model first. When it is present, the observer syncs the sort option, applies the
 * conversation, resolves a pending scroll, then publishes comment view models with fully hidden
 * threads removed. A null conversation only publishes an empty list.
 */
package landaZo.core.presentation.flow.conversation

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import landaZo.core.domain.model.Conversation
import landaZo.core.domain.viewmodels.CommentViewModel
import landaZo.core.domain.viewmodels.CommentViewModeling

internal class CommentsListObserver(
    private val data: MediatorLiveData<List<CommentViewModeling>>,
    private val model: ConversationFragmentViewModel,
    private val postId: String
) : Observer<Conversation?> {
    override fun onChanged(it: Conversation?) {
        model.conversationLiveData.postValue(it)
        if (it == null) {
            data.postValue(listOf())
        } else {
            // Adopts the conversation's sortBy when the published sort is unset or differs from
            // the stored sortOption field.
            if (model.sortOptionMutableLiveData.value == null || model.sortOptionMutableLiveData.value != model.sortOption) {
                model.sortOption = it.sortBy
                model.sortOptionMutableLiveData.postValue(model.sortOption)
            }

            model.applyConversation(it)
            model.scrollToPendingComment(it.commentsIds)

            val config = model
                .configLiveData
                .value

            // Root comments whose whole thread, replies included, counts as hidden according to
            // isThreadHidden.
            val hiddenThreadsRootCommentsIds = it.commentsIds
                .filter { commentId ->
                    it.commentsMapper[commentId]?.let { comment ->
                        comment.isRootComment && model.isThreadHidden(comment, it.commentsMapper)
                    } ?: false
                }
            // Keeps root comments and replies that are outside those threads; ids missing from
            // commentsMapper are dropped, because the fallback true makes filterNot remove them.
            val notHiddenRootCommentsIds = it.commentsIds.filterNot { commentId ->
                it.commentsMapper[commentId]?.let { comment ->
                    model.isInRootThreads(comment, hiddenThreadsRootCommentsIds)
                } ?: true
            }
            val commentVMs = notHiddenRootCommentsIds.mapNotNull { commentId ->
                it.commentsMapper[commentId]?.let { comment ->
                    CommentViewModel(comment, config)
                }
            }
            data.postValue(commentVMs)
            model.communityQuestionLiveData.postValue(it.communityQuestion)
            model.readOnly = it.readOnly
        }
    }
}
