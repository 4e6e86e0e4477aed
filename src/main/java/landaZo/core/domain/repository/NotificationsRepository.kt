/*
 * Contract for the user's notifications: the counter arrives as LiveData, while fetching the list
 * and marking one read are suspend calls that both return the list.
 */
package landaZo.core.domain.repository

import androidx.lifecycle.LiveData
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.Notification
import landaZo.core.domain.model.NotificationCounter

interface NotificationsRepository {
    fun observeNotificationCounter(): LiveData<NotificationCounter>

    suspend fun getNotifications(postId: String): LandaZoResponse<List<Notification>>

    suspend fun markNotificationAsRead(postId: String, notificationId: String): LandaZoResponse<List<Notification>>
}
