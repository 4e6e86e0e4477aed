/*
 * Exposes the repository's notification counter as LiveData for observers.
 */
package landaZo.core.domain.usecase

import androidx.lifecycle.LiveData
import javax.inject.Inject
import landaZo.core.domain.model.NotificationCounter
import landaZo.core.domain.repository.NotificationsRepository

class ObserveNotificationCounterUseCase @Inject constructor(
    notificationsRepository: NotificationsRepository
) {
    /**
     * Read once when the use case is built; later reads reuse that same LiveData.
     */
    val observable: LiveData<NotificationCounter> = notificationsRepository.observeNotificationCounter()
}
