package landaZo.common.model

/**
 * One analytics event, as logged to the comments service and handed to the host's delegate.
 */
data class Event(
    val eventType: String? = null,
    val sourceType: String? = null,
    val itemType: String? = null,
    val countryCode: String? = null,
    val source: String? = null,
    val userId: String? = null,
    val isAuthenticated: Boolean = false,
    val adId: String? = null,
    val abTestGroupName: String? = null,
    val customBiData: Map<String, String>? = null,
    val messageId: String? = null,
    val relatedMessageId: String? = null,
    val targetType: String? = null,
    val targetUrl: String? = null
)
