package landaZo.core.data.api.service

import landaZo.core.domain.model.AbTestData
import landaZo.core.domain.model.AdConfig
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The comments service's ad configuration and A/B test group calls.
 */
interface AdService {
    @GET("ads/config")
    suspend fun getAdConfig(@Query("post_id") postId: String): AdConfig

    @GET("ab-test/groups")
    suspend fun getAbTestGroups(@Query("post_id") postId: String): List<AbTestData>
}
