package landaZo.core.presentation.flow.preconversation

import landaZo.core.domain.model.CommentMenuData
import landaZo.core.utils.LiveEvent
import landaZo.core.utils.getThemeId
import landaZo.core.utils.showCommentAction

private class CommentMenuEventHandler(
    private val fragment: PreConversationFragment,
) : (LiveEvent<CommentMenuData>) -> Unit {

    override fun invoke(event: LiveEvent<CommentMenuData>) {
        // Acts only on event content not yet handled, and only while the fragment has a context.
        // Dismissing the menu reports the comment back to the view model.
        event.getContentIfNotHandled()?.let { commentMenuData ->
            fragment.context?.let { context ->
                context.showCommentAction(
                    viewModelActions = fragment.viewModel.getCommentMenuActions(commentMenuData),
                    onDismiss = { fragment.viewModel.onCommentMenuActionClosed(commentMenuData.comment) },
                    themeResource = fragment.themeParams.getThemeId(context),
                )
            }
        }
    }
}
