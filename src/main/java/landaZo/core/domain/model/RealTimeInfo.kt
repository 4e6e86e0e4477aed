package landaZo.core.domain.model

import landaZo.core.view.typingview.RealTimeViewType

/**
 * Whether someone is typing in the conversation and whether new comments wait (blitz).
 */
data class RealTimeInfo(
    val isTypingActive: Boolean = false,
    val isBlitzActive: Boolean = false,
    val realTimeType: RealTimeViewType? = null
)
