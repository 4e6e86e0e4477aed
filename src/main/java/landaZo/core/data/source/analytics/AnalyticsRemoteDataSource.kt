/*
 * Remote sink for analytics. sendEvent posts an Event tagged with its AnalyticsEventType, and
 * sendErrorEvent posts an ErrorEvent; both are scoped to a post and return nothing.
 */
package landaZo.core.data.source.analytics

import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.model.Event
import landaZo.core.domain.model.ErrorEvent

interface AnalyticsRemoteDataSource {
    suspend fun sendEvent(postId: String, event: Event, type: AnalyticsEventType)

    suspend fun sendErrorEvent(postId: String, errorEvent: ErrorEvent)
}
