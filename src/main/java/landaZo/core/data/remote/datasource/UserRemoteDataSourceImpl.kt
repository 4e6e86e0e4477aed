/*
 * Fetches the user for a post from AuthorizationService and converts it with
 * RemoteMapper.UserMapper inside remoteCall. Both a failed request and a failed mapping therefore
 * come back as LandaZoResponse.Error rather than as an exception.
 */
package landaZo.core.data.remote.datasource

import javax.inject.Inject
import landaZo.core.data.api.service.AuthorizationService
import landaZo.core.data.remote.RemoteMapper
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.user.UserDataSourceContract
import landaZo.core.domain.model.User

internal class UserRemoteDataSourceImpl @Inject constructor(
    private val authorizationService: AuthorizationService
) : UserDataSourceContract.Remote {
    override suspend fun getUser(postId: String): LandaZoResponse<User> =
        remoteCall { RemoteMapper.UserMapper.toDomain(authorizationService.getUser(postId)) }
}
