/*
 * Marks one notification of a post as read and returns the repository's response unchanged, typed
 * over a list of notifications.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.Notification
import landaZo.core.domain.repository.NotificationsRepository

class MarkNotificationAsReadUseCase @Inject constructor(
    private val notificationsRepository: NotificationsRepository
) {
    suspend fun execute(postId: String, notificationId: String): LandaZoResponse<List<Notification>> =
        notificationsRepository.markNotificationAsRead(postId, notificationId)
}
