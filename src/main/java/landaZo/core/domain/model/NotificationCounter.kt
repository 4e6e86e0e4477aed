package landaZo.core.domain.model

/**
 * The user's unread notifications, as the counter badge shows them.
 */
data class NotificationCounter(
    val totalCount: String
)
