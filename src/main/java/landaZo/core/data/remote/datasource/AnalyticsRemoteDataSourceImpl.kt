/*
 * Forwards analytics events and error events for a post straight to AnalyticsService. Neither call
 * goes through remoteCall, so any exception thrown by the service reaches the caller.
 */
package landaZo.core.data.remote.datasource

import javax.inject.Inject
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.model.Event
import landaZo.core.data.api.service.AnalyticsService
import landaZo.core.data.source.analytics.AnalyticsRemoteDataSource
import landaZo.core.domain.model.ErrorEvent

internal class AnalyticsRemoteDataSourceImpl @Inject constructor(
    private val analyticsService: AnalyticsService
) : AnalyticsRemoteDataSource {
    override suspend fun sendEvent(postId: String, event: Event, type: AnalyticsEventType) {
        // The event type is sent as its value field, not as the type object itself.
        analyticsService.sendEvent(postId, type.value, event)
    }

    override suspend fun sendErrorEvent(postId: String, errorEvent: ErrorEvent) {
        analyticsService.sendErrorEvent(postId, errorEvent)
    }
}
