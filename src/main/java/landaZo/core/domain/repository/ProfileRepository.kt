/*
 * Contract for profiles: a single-use token from an auth token and optional second token, a
 * profile, posts paged by offset, and follow or unfollow, all wrapped in LandaZoResponse.
 */
package landaZo.core.domain.repository

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.PostsPage
import landaZo.core.domain.model.Profile

interface ProfileRepository {
    suspend fun getSingleUseToken(postId: String, authToken: String, openwebToken: String?): LandaZoResponse<String>

    suspend fun getProfile(userId: String): LandaZoResponse<Profile>

    suspend fun getPosts(userId: String, offset: Int): LandaZoResponse<PostsPage>

    suspend fun follow(userId: String): LandaZoResponse<Unit>

    suspend fun unFollow(userId: String): LandaZoResponse<Unit>
}
