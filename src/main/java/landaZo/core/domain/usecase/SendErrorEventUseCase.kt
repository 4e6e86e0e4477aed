/*
 * Forwards an error event tagged with a post id to the analytics repository.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject

import landaZo.core.domain.model.ErrorEvent
import landaZo.core.domain.repository.AnalyticsRepository

class SendErrorEventUseCase @Inject constructor(
    private val analyticsRepository: AnalyticsRepository
) {
    // Failures while sending are caught and ignored.
    suspend fun execute(postId: String, errorEvent: ErrorEvent) {
        // The runCatching result is discarded, so callers cannot tell a successful send from a
        // failed one.
        runCatching {
            analyticsRepository.sendErrorEvent(postId, errorEvent)
        }
    }
}
