/*
 * Contract for the configuration. Local saves, reads and removes a single Config, and
 * getLocalConfig may return null. Remote fetches a Config by spot and post inside a
 * LandaZoResponse.
 */
package landaZo.core.data.source.config

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.config.Config

internal interface ConfigDataSourceContract {

    interface Local {
        suspend fun saveConfigLocally(config: Config)

        fun getLocalConfig(): Config?

        fun removeConfig()
    }

    interface Remote {
        suspend fun getConfig(spotId: String, postId: String): LandaZoResponse<Config>
    }
}
