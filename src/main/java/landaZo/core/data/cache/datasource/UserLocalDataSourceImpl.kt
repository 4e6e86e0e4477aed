/*
 * Holds the current user in memory only and persists just its id and registered flag to shared
 * preferences, so nothing here rebuilds the user from storage.
 */
package landaZo.core.data.cache.datasource

import javax.inject.Inject
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.data.source.user.UserDataSourceContract
import landaZo.core.domain.model.User

internal class UserLocalDataSourceImpl @Inject constructor(
    private val sharedPreferences: SharedPreferencesProvider
) : UserDataSourceContract.Local {

    private var cachedUser: User? = null

    override suspend fun saveUser(user: User) {
        cachedUser = user
        user.id?.let { sharedPreferences.saveUserId(it) }
        sharedPreferences.saveIsUserRegistered(user.registered)
    }

    /**
     * Does nothing when no user is cached, and the key is never persisted.
     */
    override suspend fun saveUserSSOKey(key: String) {
        cachedUser?.ssoPrimaryKey = key
    }

    /**
     * Reads only memory, so it returns false until saveUser runs, whatever preferences hold.
     */
    override suspend fun isUserRegistered(): Boolean {
        return cachedUser?.registered ?: false
    }

    override suspend fun getUser(): User? {
        return cachedUser?.copy() // Copy so callers can't change the cached user
    }

    override fun clearUser() {
        cachedUser = null
        sharedPreferences.saveIsUserRegistered(false)
        sharedPreferences.saveUserId("")
    }
}
