package landaZo.core.data.source.comment

import androidx.lifecycle.LiveData
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.Conversation

/**
 * The conversations loaded in this session, kept so the screens observe one copy.
 */
interface CommentLocalDataSource {
    fun observeConversation(postId: String): LiveData<Conversation>

    fun saveConversation(postId: String, conversation: Conversation)

    fun addComment(postId: String, comment: Comment)
}
