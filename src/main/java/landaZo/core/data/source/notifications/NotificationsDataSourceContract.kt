/*
 * Splits notification access into a local side that holds the unread counter as observable
 * LiveData and a remote side that calls the comments service.
 */
package landaZo.core.data.source.notifications

import androidx.lifecycle.LiveData
import landaZo.core.data.remote.model.NotificationsRemote
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.NotificationCounter

interface NotificationsDataSourceContract {

    interface Local {
        fun observeNotificationCounter(): LiveData<NotificationCounter>

        fun updateNotificationCounter(notificationCounter: NotificationCounter)
    }

    interface Remote {
        suspend fun getNotifications(postId: String): LandaZoResponse<NotificationsRemote>

        /**
         * Answers with a notifications payload rather than an empty result.
         */
        suspend fun markAsRead(postId: String, notificationId: String): LandaZoResponse<NotificationsRemote>
    }
}
