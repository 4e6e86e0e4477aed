/*
 * Takes the URL that was tapped inside a comment's text and sends a CLICK_ON_URL action carrying
 * both the comment and that URL through the decorator's adapter commentActionCallback.
 */
package landaZo.core.presentation.flow.conversation

import landaZo.core.data.cache.model.CommentsAction
import landaZo.core.domain.appenum.CommentsActionType
import landaZo.core.domain.model.Comment
import landaZo.core.domain.model.Content

internal class SetupTextContentClickOnUrl(
    private val decorator: ConversationAdapter.TextContentDecorator,
    private val content: Content,
    private val comment: Comment
) : (String) -> Unit {
    override fun invoke(url: String) {
        decorator.adapter.commentActionCallback.invoke(
            CommentsAction(
                CommentsActionType.CLICK_ON_URL,
                comment,
                url
            )
        )
    }
}
