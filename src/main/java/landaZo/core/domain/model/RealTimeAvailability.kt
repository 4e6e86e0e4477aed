/*
 * Whether typing and new-comment notices may show; both default to true.
 */
package landaZo.core.domain.model

data class RealTimeAvailability(
    val isTypingAvailable: Boolean = true,
    val isBlitzAvailable: Boolean = true
)
