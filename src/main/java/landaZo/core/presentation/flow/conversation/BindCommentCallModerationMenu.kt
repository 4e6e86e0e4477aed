/*
 * Stands for one comment in a view holder as a no-argument callback; when invoked it sends a
 * CALL_MODERATION_MENU action with that comment to the adapter's commentActionCallback.
 */
package landaZo.core.presentation.flow.conversation

import landaZo.core.data.cache.model.CommentsAction
import landaZo.core.domain.appenum.CommentsActionType
import landaZo.core.domain.model.Comment

internal class BindCommentCallModerationMenu(
    private val holder: ConversationAdapter.BaseViewHolder,
    private val comment: Comment
) : () -> Unit {
    override fun invoke() {
        holder.adapter.commentActionCallback.invoke(
            CommentsAction(
                CommentsActionType.CALL_MODERATION_MENU,
                comment
            )
        )
    }
}
