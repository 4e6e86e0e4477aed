/*
 * Splits authorization work between two sources. Login status is observed and updated through the
 * local data source. SSO start and completion, token refresh and logout go to the remote data
 * source, and its LandaZoResponse comes back unchanged. Nothing in this class passes remote
 * results to the local source, so login status changes here only through updateLoginStatus.
 */
package landaZo.core.data.repository

import androidx.lifecycle.LiveData
import javax.inject.Inject
import landaZo.common.login.LoginStatus
import landaZo.core.data.remote.model.CompleteSSORemote
import landaZo.core.data.remote.model.StartSSORemote
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.authorization.AuthorizationLocalDataSource
import landaZo.core.data.source.authorization.AuthorizationRemoteDataSource
import landaZo.core.domain.model.User
import landaZo.core.domain.repository.AuthorizationRepository

internal class AuthorizationRepositoryImpl @Inject constructor(
    private val remoteDataSource: AuthorizationRemoteDataSource,
    private val localDataSource: AuthorizationLocalDataSource
) : AuthorizationRepository {
    override fun observeLoginStatus(): LiveData<LoginStatus> = localDataSource.observeLoginStatus()

    override suspend fun updateLoginStatus(loginStatus: LoginStatus) {
        localDataSource.updateLoginStatus(loginStatus)
    }

    /**
     * The secret may be null and is passed on as it is.
     */
    override suspend fun startSSO(spotId: String, postId: String, secret: String?): LandaZoResponse<StartSSORemote> =
        remoteDataSource.startSSO(spotId, postId, secret)

    override suspend fun completeSSO(postId: String, codeB: String): LandaZoResponse<CompleteSSORemote> =
        remoteDataSource.completeSSO(postId, codeB)

    override suspend fun refreshUserToken(postId: String): LandaZoResponse<User> =
        remoteDataSource.refreshUserToken(postId)

    override suspend fun logout(postId: String): LandaZoResponse<Unit> = remoteDataSource.logout(postId)
}
