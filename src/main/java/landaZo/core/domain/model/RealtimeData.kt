package landaZo.core.domain.model

/**
 * The realtime counters of one conversation read from the service.
 */
data class RealtimeData(
    val typingCount: Int = 0,
    val newCommentsCount: Int = 0,
    val onlineViewingUsers: Int = 0
)
