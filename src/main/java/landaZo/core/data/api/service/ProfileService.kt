package landaZo.core.data.api.service

import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The comments service's profile calls.
 */
interface ProfileService {
    @POST("profile/single-use-token")
    suspend fun getSingleUseToken(@Query("post_id") postId: String, @Header("Authorization") authToken: String, @Header("x-openweb-token") openwebToken: String?): String
}
