/*
 * Sends the SSO handshake, token refresh and logout requests to AuthorizationService, wrapping
 * each one in remoteCall so that callers get a LandaZoResponse. startSSO and completeSSO return
 * the service's remote models unchanged, while refreshUserToken converts the returned user into
 * the domain User before it is wrapped.
 */
package landaZo.core.data.remote.datasource

import javax.inject.Inject
import landaZo.core.data.api.service.AuthorizationService
import landaZo.core.data.remote.RemoteMapper
import landaZo.core.data.remote.model.CompleteSSORemote
import landaZo.core.data.remote.model.StartSSORemote
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.authorization.AuthorizationRemoteDataSource
import landaZo.core.domain.model.User

internal class AuthorizationRemoteDataSourceImpl @Inject constructor(
    private val authorizationService: AuthorizationService
) : AuthorizationRemoteDataSource {
    /**
     * secret may be null and is passed on as is.
     */
    override suspend fun startSSO(spotId: String, postId: String, secret: String?): LandaZoResponse<StartSSORemote> =
        remoteCall { authorizationService.startSSO(spotId, postId, secret) }

    override suspend fun completeSSO(postId: String, codeB: String): LandaZoResponse<CompleteSSORemote> =
        remoteCall { authorizationService.completeSSO(postId, codeB) }

    override suspend fun refreshUserToken(postId: String): LandaZoResponse<User> =
        remoteCall { RemoteMapper.UserMapper.toDomain(authorizationService.refreshUserToken(postId)) }

    override suspend fun logout(postId: String): LandaZoResponse<Unit> =
        remoteCall { authorizationService.logout(postId) }
}
