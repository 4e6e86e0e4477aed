package landaZo.core.domain.model

/**
 * One notification of the comments user, e.g. a reply to their comment, and whether it was read.
 */
data class Notification(
    val id: String,
    val text: String,
    val time: Long,
    val read: Boolean
)
