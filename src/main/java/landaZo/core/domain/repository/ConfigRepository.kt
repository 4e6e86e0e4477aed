package landaZo.core.domain.repository

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.config.Config

internal interface ConfigRepository {
    /** The configuration of the spot from the service, kept locally once it arrives. */
    suspend fun getConfig(spotId: String, postId: String): LandaZoResponse<Config>

    /** The configuration kept from the last successful fetch, if any. */
    fun getLocalConfig(): Config?
}
