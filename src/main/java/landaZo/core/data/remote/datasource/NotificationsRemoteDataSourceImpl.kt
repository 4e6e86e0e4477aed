/*
 * Serves the notifications part of the remote data-source contract by passing each call to
 * NotificationsService inside remoteCall. A failed request therefore comes back as
 * LandaZoResponse.Error instead of throwing, while coroutine cancellation still propagates.
 */
package landaZo.core.data.remote.datasource

import javax.inject.Inject
import landaZo.core.data.api.service.NotificationsService
import landaZo.core.data.remote.model.NotificationsRemote
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.notifications.NotificationsDataSourceContract

internal class NotificationsRemoteDataSourceImpl @Inject constructor(
    private val notificationsService: NotificationsService
) : NotificationsDataSourceContract.Remote {
    /**
     * postId goes to the service unchanged, and this class does no checks of its own.
     */
    override suspend fun getNotifications(postId: String): LandaZoResponse<NotificationsRemote> =
        remoteCall { notificationsService.getNotifications(postId) }

    override suspend fun markAsRead(postId: String, notificationId: String): LandaZoResponse<NotificationsRemote> =
        remoteCall { notificationsService.markAsRead(postId, notificationId) }
}
