package landaZo.common.model

/**
 * One analytics event, as logged to the comments service and handed to the host's delegate.
 */
data class Event(
    var eventType: String? = null,
    var sourceType: String? = null,
    var itemType: String? = null,
    var countryCode: String? = null,
    var source: String? = null,
    var userId: String? = null,
    var isAuthenticated: Boolean = false,
    var adId: String? = null,
    var abTestGroupName: String? = null,
    var customBiData: Map<String, String>? = null,
    var messageId: String? = null,
    var relatedMessageId: String? = null,
    var targetType: String? = null,
    var targetUrl: String? = null,
    var targetId: String? = null,
    var itemId: String? = null,
    var segment: String? = null,
    var totalComments: Int? = null,
    var engineStatus: String? = null,
    var engineVendorName: String? = null,
    var inView: String? = null,
    var count: Long? = null
)
