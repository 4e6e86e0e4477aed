/*
 * Fetches the config for a spot and a post from AuthorizationService inside remoteCall.
 */
package landaZo.core.data.remote.datasource

import javax.inject.Inject
import landaZo.core.data.api.service.AuthorizationService
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.config.ConfigDataSourceContract
import landaZo.core.domain.model.config.Config

internal class ConfigRemoteDataSourceImpl @Inject constructor(
    private val authorizationService: AuthorizationService
) : ConfigDataSourceContract.Remote {
    /**
     * The returned config is copied with lastRefreshedTime set to the current wall-clock time in
     * milliseconds, so its age can later be measured from that stamp.
     */
    override suspend fun getConfig(spotId: String, postId: String): LandaZoResponse<Config> =
        remoteCall { authorizationService.getConfig(spotId, postId).copy(lastRefreshedTime = System.currentTimeMillis()) }
}
