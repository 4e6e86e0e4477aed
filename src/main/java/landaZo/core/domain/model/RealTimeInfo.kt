package landaZo.core.domain.model

/**
 * Whether someone is typing in the conversation and whether new comments wait (blitz).
 */
data class RealTimeInfo(
    val isTypingActive: Boolean = false,
    val isBlitzActive: Boolean = false
)
