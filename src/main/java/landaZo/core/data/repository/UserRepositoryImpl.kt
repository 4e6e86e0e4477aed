/*
 * Keeps the signed-in user on the device and falls back to a remote source. Most methods only pass
 * through to the local source. getUser is the one path that reaches the network, and it writes
 * each successful remote result back to the local store, so later calls without forceRefresh are
 * answered from the device.
 */
package landaZo.core.data.repository

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.user.UserDataSourceContract
import landaZo.core.domain.model.User
import landaZo.core.domain.repository.UserRepository

internal class UserRepositoryImpl @Inject constructor(
    private val remoteDataSource: UserDataSourceContract.Remote,
    private val localDataSource: UserDataSourceContract.Local
) : UserRepository {
    override suspend fun saveUser(user: User) {
        localDataSource.saveUser(user)
    }

    /**
     * Returns null when no user is stored, because of the safe call; getUserSSOKey reads its key
     * the same way.
     */
    override suspend fun getUserId(): String? = localDataSource.getUser()?.id

    override suspend fun isUserRegistered(): Boolean = localDataSource.isUserRegistered()

    override suspend fun clearUserData() {
        localDataSource.clearUser()
    }

    override suspend fun getUserSSOKey(): String? = localDataSource.getUser()?.ssoPrimaryKey

    /**
     * With forceRefresh false and a stored user, this returns that user wrapped in Success and
     * makes no network call. postId is used only for the remote request.
     */
    override suspend fun getUser(postId: String, forceRefresh: Boolean): LandaZoResponse<User> {
        if (!forceRefresh) {
            localDataSource.getUser()?.let { return LandaZoResponse.Success(it) }
        }
        val response = remoteDataSource.getUser(postId)
        // A failed response is returned unchanged and leaves the stored user as it was.
        if (response is LandaZoResponse.Success) {
            localDataSource.saveUser(response.data)
        }
        return response
    }
}
