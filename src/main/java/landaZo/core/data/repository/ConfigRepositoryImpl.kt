/*
 * Serves the configuration from the local store while the ValidationTimeHandler still accepts its
 * lastRefreshedTime. Otherwise it fetches the configuration remotely and saves a successful result
 * locally before returning it.
 */
package landaZo.core.data.repository

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.config.ConfigDataSourceContract
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.repository.ConfigRepository

internal class ConfigRepositoryImpl @Inject constructor(
    private val localDataSource: ConfigDataSourceContract.Local,
    private val remoteDataSource: ConfigDataSourceContract.Remote,
    private val validationTimeHandler: ValidationTimeHandler
) : ConfigRepository {
    override suspend fun getConfig(spotId: String, postId: String): LandaZoResponse<Config> {
        val localConfig = localDataSource.getLocalConfig()
        if (localConfig != null && validationTimeHandler.isStillValid(localConfig.lastRefreshedTime)) {
            return LandaZoResponse.Success(localConfig)
        }
        // An error response is returned as it is; a stale local config, if there is one, is not
        // used as a fallback.
        val response = remoteDataSource.getConfig(spotId, postId)
        if (response is LandaZoResponse.Success) {
            localDataSource.saveConfigLocally(response.data)
        }
        return response
    }

    /**
     * Reads the stored config without any age check.
     */
    override fun getLocalConfig(): Config? = localDataSource.getLocalConfig()
}
