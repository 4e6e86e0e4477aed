/*
 * Sends SHOW_MORE_REPLIES for a comment shown in a BaseRemovedViewHolder, through the same adapter
 * commentActionCallback the regular holders use, so removed and live comments share one handler.
 */
package landaZo.core.presentation.flow.conversation

import landaZo.core.data.cache.model.CommentsAction
import landaZo.core.domain.appenum.CommentsActionType
import landaZo.core.domain.model.Comment

internal class BindRemovedCommentShowMoreReplies(
    private val holder: ConversationAdapter.BaseRemovedViewHolder,
    private val comment: Comment
) : () -> Unit {
    override fun invoke() {
        holder.adapter.commentActionCallback.invoke(
            CommentsAction(
                CommentsActionType.SHOW_MORE_REPLIES,
                comment
            )
        )
    }
}
