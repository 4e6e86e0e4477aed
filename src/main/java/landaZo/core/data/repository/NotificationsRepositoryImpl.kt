/*
 * Fetches notifications, or marks one as read, through the remote source. On success it writes the
 * unread count from the response into the local counter that observeNotificationCounter exposes.
 * Both remote calls go through keepCounter, which also maps the remote notifications to domain
 * ones. An error response is rewrapped with the same error and leaves the counter unchanged.
 */
package landaZo.core.data.repository

import androidx.lifecycle.LiveData
import javax.inject.Inject
import landaZo.core.data.remote.model.NotificationsRemote
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.notifications.NotificationsDataSourceContract
import landaZo.core.domain.model.Notification
import landaZo.core.domain.model.NotificationCounter
import landaZo.core.domain.repository.NotificationsRepository

internal class NotificationsRepositoryImpl @Inject constructor(
    private val localDataSource: NotificationsDataSourceContract.Local,
    private val remoteDataSource: NotificationsDataSourceContract.Remote
) : NotificationsRepository {
    override fun observeNotificationCounter(): LiveData<NotificationCounter> = localDataSource.observeNotificationCounter()

    override suspend fun getNotifications(postId: String): LandaZoResponse<List<Notification>> =
        keepCounter(remoteDataSource.getNotifications(postId))

    override suspend fun markNotificationAsRead(postId: String, notificationId: String): LandaZoResponse<List<Notification>> =
        keepCounter(remoteDataSource.markAsRead(postId, notificationId))

    /** The unread count the service answers with becomes the counter the screens show. */
    private fun keepCounter(response: LandaZoResponse<NotificationsRemote>): LandaZoResponse<List<Notification>> =
        when (response) {
            is LandaZoResponse.Success -> {
                // The count is stored in its string form, so 3 becomes "3", and it replaces the
                // previous counter.
                localDataSource.updateNotificationCounter(NotificationCounter(response.data.unreadCount.toString()))
                // map keeps the order of the notifications from the response.
                LandaZoResponse.Success(response.data.notifications.map { it.toNotification() })
            }
            is LandaZoResponse.Error -> LandaZoResponse.Error(response.error)
        }
}
