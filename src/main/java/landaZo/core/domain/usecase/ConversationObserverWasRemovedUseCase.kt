package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.repository.CommentRepository

class ConversationObserverWasRemovedUseCase @Inject constructor(
    private val commentRepository: CommentRepository,
    private val sharedPreferencesProvider: SharedPreferencesProvider
) {
    // The pre-conversation view is gone: its reading time and page view id no longer apply.
    fun execute() {
        sharedPreferencesProvider.removeConversationReadingTime()
        sharedPreferencesProvider.removePageViewId()
    }
}
