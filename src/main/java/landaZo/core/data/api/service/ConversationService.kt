/*
 * Retrofit declarations for counters, realtime data, paged reading and extraction of
 * conversations.
 */
package landaZo.core.data.api.service

import landaZo.common.model.ConversationCounters
import landaZo.core.domain.model.Conversation
import landaZo.core.domain.model.RealtimeData
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The comments service's calls on whole conversations.
 */
interface ConversationService {
    /**
     * All ids travel in one query value, and the answer maps each key string to its counters.
     */
    @GET("conversation/count")
    suspend fun getConversationCounters(@Query("conversation_ids") conversationIds: String): Map<String, ConversationCounters>

    /**
     * A null userId is left out of the query.
     */
    @GET("conversation/realtime")
    suspend fun readRealtimeData(@Query("post_id") postId: String, @Query("conversation_id") conversationId: String, @Query("timestamp") timestamp: Long, @Query("user_id") userId: String?): RealtimeData

    /**
     * offset, sort_by, count and depth are sent as given; a null parentId leaves parent_id out of
     * the query.
     */
    @GET("conversation/read")
    suspend fun getConversation(
        @Query("post_id") postId: String,
        @Query("offset") offset: Int,
        @Query("sort_by") sortBy: String,
        @Query("parent_id") parentId: String?,
        @Query("count") count: Int,
        @Query("depth") depth: Int
    ): Conversation

    @POST("conversation/extract")
    suspend fun updateExtractData(@Query("post_id") postId: String, @Query("host_url") hostUrl: String)
}
