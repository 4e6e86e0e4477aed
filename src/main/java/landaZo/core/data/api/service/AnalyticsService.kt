/*
 * Retrofit declarations for posting events and errors. Each call sends a body serialized by the
 * Retrofit's converter, and as a suspend function it throws when the answer is not 2xx.
 */
package landaZo.core.data.api.service

import landaZo.common.model.Event
import landaZo.core.domain.model.ErrorEvent
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The comments service's analytics calls.
 */
interface AnalyticsService {
    @POST("analytics/event")
    suspend fun sendEvent(@Query("post_id") postId: String, @Query("type") type: String, @Body event: Event)

    @POST("analytics/error")
    suspend fun sendErrorEvent(@Query("post_id") postId: String, @Body errorEvent: ErrorEvent)
}
