/*
 * Retrofit declarations for profiles, posts and follows, keyed by user_id, plus a single-use token
 * call scoped to a post.
 */
package landaZo.core.data.api.service

import landaZo.core.data.remote.model.PostsRemote
import landaZo.core.data.remote.model.ProfileRemote
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The comments service's profile calls.
 */
interface ProfileService {
    @POST("profile/single-use-token")
    suspend fun getSingleUseToken(@Query("post_id") postId: String, @Header("Authorization") authToken: String, @Header("x-openweb-token") openwebToken: String?): String

    @GET("profile/user")
    suspend fun getProfile(@Query("user_id") userId: String): ProfileRemote

    @GET("profile/posts")
    suspend fun getPosts(@Query("user_id") userId: String, @Query("offset") offset: Int): PostsRemote

    @POST("profile/follow")
    suspend fun follow(@Query("user_id") userId: String)

    @POST("profile/unfollow")
    suspend fun unFollow(@Query("user_id") userId: String)
}
