package landaZo.core.data.api.service

import landaZo.core.data.remote.model.NotificationsRemote
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The comments service's notification calls; the counter itself is kept on the device.
 */
interface NotificationsService {
    @GET("notifications")
    suspend fun getNotifications(@Query("post_id") postId: String): NotificationsRemote

    @POST("notifications/read")
    suspend fun markAsRead(@Query("post_id") postId: String, @Query("notification_id") notificationId: String): NotificationsRemote
}
