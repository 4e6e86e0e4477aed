/*
 * Turns a one-shot comment menu event into the comment action menu, shown with the actions and
 * theme the fragment provides.
 */
package landaZo.core.presentation.flow.preconversation

import landaZo.core.domain.model.CommentMenuData
import landaZo.core.utils.LiveEvent
import landaZo.core.utils.getThemeId
import landaZo.core.utils.showCommentAction

internal class CommentsMenuObserver(
    private val fragment: PreConversationFragment,
) : (LiveEvent<CommentMenuData>) -> Unit {

    override fun invoke(event: LiveEvent<CommentMenuData>) {
        // Nothing is shown when the event yields no content or the fragment has no context.
        // Cancelling reports the comment back to the view model.
        event.getContentIfNotHandled()?.let { commentMenuData ->
            fragment.context?.let { context ->
                context.showCommentAction(
                    actions = fragment.viewModel.getCommentMenuActions(commentMenuData),
                    onCancel = { fragment.viewModel.onCommentMenuActionClosed(commentMenuData.comment) },
                    customThemeId = getThemeId(fragment.themeParams, context),
                )
            }
        }
    }
}
