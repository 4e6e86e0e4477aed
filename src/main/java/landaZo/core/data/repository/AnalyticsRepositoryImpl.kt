/*
 * Passes analytics events and error events for a post straight to the analytics remote data
 * source. Nothing is stored locally, filtered or retried in between.
 */
package landaZo.core.data.repository

import javax.inject.Inject
import landaZo.common.analytics.AnalyticsEventType
import landaZo.common.model.Event
import landaZo.core.data.source.analytics.AnalyticsRemoteDataSource
import landaZo.core.domain.model.ErrorEvent
import landaZo.core.domain.repository.AnalyticsRepository

internal class AnalyticsRepositoryImpl @Inject constructor(
    private val remoteDataSource: AnalyticsRemoteDataSource
) : AnalyticsRepository {
    override suspend fun sendEvent(postId: String, event: Event, type: AnalyticsEventType) {
        remoteDataSource.sendEvent(postId, event, type)
    }

    /**
     * Error events use their own remote call and carry no event type.
     */
    override suspend fun sendErrorEvent(postId: String, errorEvent: ErrorEvent) {
        remoteDataSource.sendErrorEvent(postId, errorEvent)
    }
}
