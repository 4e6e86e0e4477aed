/*
 * Retrofit declarations for sign-on, token refresh, logout, user data and spot configuration. As
 * suspend functions they return the decoded body and throw on a non-2xx answer.
 */
package landaZo.core.data.api.service

import landaZo.core.data.remote.model.CompleteSSORemote
import landaZo.core.data.remote.model.StartSSORemote
import landaZo.core.data.remote.model.UserRemote
import landaZo.core.domain.model.config.Config
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The comments service's sign-on, user and spot configuration calls, sent on the client without
 * the availability limit.
 */
internal interface AuthorizationService {
    /**
     * Retrofit omits a query parameter whose value is null, so a null secret sends no secret
     * parameter at all.
     */
    @POST("user/sso/start")
    suspend fun startSSO(@Query("spot_id") spotId: String, @Query("post_id") postId: String, @Query("secret") secret: String?): StartSSORemote

    @POST("user/sso/complete")
    suspend fun completeSSO(@Query("post_id") postId: String, @Query("code_b") codeB: String): CompleteSSORemote

    @POST("user/refresh")
    suspend fun refreshUserToken(@Query("post_id") postId: String): UserRemote

    @POST("user/logout")
    suspend fun logout(@Query("post_id") postId: String)

    @GET("user/data")
    suspend fun getUser(@Query("post_id") postId: String): UserRemote

    /**
     * spotId is placed into the path, URL-encoded, while post_id stays in the query string.
     */
    @GET("config/spot/{spotId}")
    suspend fun getConfig(@Path("spotId") spotId: String, @Query("post_id") postId: String): Config
}
