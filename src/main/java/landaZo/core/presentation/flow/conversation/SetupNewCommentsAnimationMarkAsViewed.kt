/*
 * Binds one comment to its view holder; invoking this no-argument callback sends a MARK_AS_VIEWED
 * action for that comment to the adapter's commentActionCallback.
 */
package landaZo.core.presentation.flow.conversation

import landaZo.core.data.cache.model.CommentsAction
import landaZo.core.domain.appenum.CommentsActionType
import landaZo.core.domain.model.Comment

internal class SetupNewCommentsAnimationMarkAsViewed(
    private val holder: ConversationAdapter.BaseViewHolder,
    private val comment: Comment
) : () -> Unit {
    override fun invoke() {
        holder.adapter.commentActionCallback.invoke(
            CommentsAction(
                CommentsActionType.MARK_AS_VIEWED,
                comment
            )
        )
    }
}
