/*
 * Caches one Config in memory and in shared preferences as JSON, and loads it lazily from
 * preferences on the first read. Saving also derives a language code from the SDK locale and
 * stores it separately.
 */
package landaZo.core.data.cache.datasource

import javax.inject.Inject
import landaZo.core.data.source.config.ConfigDataSourceContract
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.config.Config

internal class ConfigLocalDataSourceImpl @Inject constructor(
    private val sharedPreferences: SharedPreferencesProvider
) : ConfigDataSourceContract.Local {

    private var cachedConfig: Config? = null

    override suspend fun saveConfigLocally(config: Config) {
        cachedConfig = config
        sharedPreferences.saveConfig(config.toJson())

        updateSpotLanguage(config)
    }

    /**
     * The in-memory value wins. Otherwise the stored JSON is parsed once and kept, and null is
     * returned when nothing is stored.
     */
    override fun getLocalConfig(): Config? {
        return cachedConfig ?: run {
            val config = sharedPreferences.getConfig()
            if (config != null)
                Config.fromJson(config).apply {
                    cachedConfig = this
                }
            else null
        }
    }

    override fun removeConfig() {
        cachedConfig = null
        sharedPreferences.removeConfig()
    }

    private fun updateSpotLanguage(config: Config) {
        // Takes the part before the first underscore, so "en_US" gives "en" and "iw_IL" gives
        // "iw", which is changed below to "he". With no mobileSdk or no locale, nothing is saved.
        var language = config.mobileSdk?.locale?.split("_")?.get(0)

        // Legacy Hebrew code "iw" is stored as "he"
        if (language == "iw") {
            language = "he"
        }

        language?.let { sharedPreferences.saveSpotLanguage(it) }
    }
}
