package landaZo.core.data.source.notifications

import androidx.lifecycle.LiveData
import landaZo.core.domain.model.NotificationCounter

interface NotificationsDataSourceContract {

    interface Local {
        fun observeNotificationCounter(): LiveData<NotificationCounter>

        fun updateNotificationCounter(notificationCounter: NotificationCounter)
    }

    interface Remote
}
