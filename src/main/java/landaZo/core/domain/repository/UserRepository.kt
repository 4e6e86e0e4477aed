/*
 * Contract for the stored user: save, read id or SSO key, check registration, clear, and fetch for
 * a post with a forceRefresh flag.
 */
package landaZo.core.domain.repository

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.User

interface UserRepository {
    suspend fun saveUser(user: User)

    suspend fun getUserId(): String?

    suspend fun isUserRegistered(): Boolean

    suspend fun clearUserData()

    suspend fun getUserSSOKey(): String?

    suspend fun getUser(postId: String, forceRefresh: Boolean): LandaZoResponse<User>
}
