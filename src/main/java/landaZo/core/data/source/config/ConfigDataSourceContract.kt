package landaZo.core.data.source.config

import landaZo.core.domain.model.config.Config

internal interface ConfigDataSourceContract {

    interface Local {
        suspend fun saveConfigLocally(config: Config)

        fun getLocalConfig(): Config?

        fun removeConfig()
    }
}
