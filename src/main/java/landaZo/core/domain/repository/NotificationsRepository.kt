package landaZo.core.domain.repository

import androidx.lifecycle.LiveData
import landaZo.core.domain.model.NotificationCounter

interface NotificationsRepository {
    fun observeNotificationCounter(): LiveData<NotificationCounter>
}
