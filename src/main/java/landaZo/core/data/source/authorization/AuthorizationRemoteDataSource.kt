/*
 * Network calls of the sign-in flow, each returning a LandaZoResponse. startSSO and completeSSO
 * carry the start and completion steps, refreshUserToken yields a User, and logout returns Unit.
 * Only startSSO takes the spot id and an optional secret.
 */
package landaZo.core.data.source.authorization

import landaZo.core.data.remote.model.CompleteSSORemote
import landaZo.core.data.remote.model.StartSSORemote
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.User

interface AuthorizationRemoteDataSource {
    suspend fun startSSO(spotId: String, postId: String, secret: String?): LandaZoResponse<StartSSORemote>

    suspend fun completeSSO(postId: String, codeB: String): LandaZoResponse<CompleteSSORemote>

    suspend fun refreshUserToken(postId: String): LandaZoResponse<User>

    suspend fun logout(postId: String): LandaZoResponse<Unit>
}
