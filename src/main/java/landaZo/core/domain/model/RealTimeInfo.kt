package landaZo.core.domain.model

import landaZo.core.view.typingview.RealTimeViewType

/**
 * Whether someone is typing in the conversation and whether new comments wait (blitz), with how
 * many are typing and how many new comments wait.
 */
data class RealTimeInfo(
    val isTypingActive: Boolean = false,
    val isBlitzActive: Boolean = false,
    val realTimeType: RealTimeViewType? = null,
    val typingCounter: Int = 0,
    val blitzCounter: Int = 0
)
