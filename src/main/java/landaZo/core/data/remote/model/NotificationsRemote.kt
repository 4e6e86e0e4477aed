package landaZo.core.data.remote.model

import com.google.gson.annotations.SerializedName
import landaZo.core.domain.model.Notification

/**
 * The user's notifications and how many of them are unread, as the comments service sends them.
 */
data class NotificationsRemote(
    @SerializedName("notifications")
    val notifications: List<NotificationRemote> = emptyList(),
    @SerializedName("unread_count")
    val unreadCount: Int = 0
)

data class NotificationRemote(
    @SerializedName("id")
    val id: String,
    @SerializedName("text")
    val text: String,
    @SerializedName("time")
    val time: Long,
    @SerializedName("read")
    val read: Boolean = false
) {
    fun toNotification() = Notification(id, text, time, read)
}
