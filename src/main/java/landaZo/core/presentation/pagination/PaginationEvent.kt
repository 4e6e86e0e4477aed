package landaZo.core.presentation.pagination

import landaZo.core.domain.appenum.ConversationErrorType

/**
 * What the conversation list shows while pages load: the loaders, the empty view or the error view.
 */
sealed class PaginationEvent {
    data class NextPageLoaderVisibility(val isVisible: Boolean) : PaginationEvent()

    data class RefreshVisibility(val isVisible: Boolean) : PaginationEvent()

    class EmptyViewVisibility : PaginationEvent()

    data class ErrorViewVisibility(val errorType: ConversationErrorType) : PaginationEvent()
}
