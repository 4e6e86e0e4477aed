/*
 * Holds one comment and its view holder; each call sends a fresh SHOW_MORE_REPLIES action with
 * that comment to the adapter's commentActionCallback, so repeated calls repeat the request.
 */
package landaZo.core.presentation.flow.conversation

import landaZo.core.data.cache.model.CommentsAction
import landaZo.core.domain.appenum.CommentsActionType
import landaZo.core.domain.model.Comment

internal class BindCommentShowMoreReplies(
    private val holder: ConversationAdapter.BaseViewHolder,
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
