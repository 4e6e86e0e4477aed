/*
 * Turns a text expand toggle into a read action for the comment. The mapping is inverted: passing
 * true gives READ_LESS and passing false gives READ_MORE, so the action names the opposite of the
 * state it is given.
 */
package landaZo.core.presentation.flow.conversation

import landaZo.core.data.cache.model.CommentsAction
import landaZo.core.domain.appenum.CommentsActionType
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.Content

internal class SetupTextContentReadToggle(
    private val decorator: ConversationAdapter.TextContentDecorator,
    private val content: Content,
    private val comment: Comment
) : (Boolean) -> Unit {
    override fun invoke(isExpanded: Boolean) {
        decorator.adapter.commentActionCallback.invoke(
            CommentsAction(
                if (isExpanded) CommentsActionType.READ_LESS else CommentsActionType.READ_MORE,
                comment
            )
        )
    }
}
