/*
 * Reads and saves the comments user locally, with its SSO key and registration flag, and loads the
 * user for a post from the service.
 */
package landaZo.core.data.source.user

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.User

interface UserDataSourceContract {

    interface Local {
        suspend fun saveUser(user: User)

        suspend fun saveUserSSOKey(key: String)

        suspend fun isUserRegistered(): Boolean

        suspend fun getUser(): User?

        fun clearUser()
    }

    interface Remote {
        suspend fun getUser(postId: String): LandaZoResponse<User>
    }
}
