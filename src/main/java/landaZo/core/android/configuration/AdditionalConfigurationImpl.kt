/*
 * Keeps one shared list of AdditionalConfiguration flags and answers each yes/no query by checking
 * whether a given flag is in that list.
 */
package landaZo.core.android.configuration

import landaZo.common.configuration.AdditionalConfiguration

abstract class AdditionalConfigurationImpl : AdditionalConfigurationProvider {

    companion object {
        /**
         * The anonymous subclass makes the abstract class instantiable; one instance is built on
         * the first read of instance and shared after that.
         */
        private val instanceLazy = lazy { object : AdditionalConfigurationImpl() {} }

        val instance: AdditionalConfigurationImpl by instanceLazy
    }

    /**
     * The list is empty until setConfigurations runs, so both queries return false before then.
     * Each call replaces the whole list rather than merging into it.
     */
    private var configurations: List<AdditionalConfiguration> = emptyList()

    override fun setConfigurations(configurations: List<AdditionalConfiguration>) {
        this.configurations = configurations
    }

    override fun shouldSuppressFinmbFilter(): Boolean {
        return configurations.contains(AdditionalConfiguration.SUPPRESS_FINMB_FILTER)
    }

    override fun shouldUseEncryptedSharedPreferences(): Boolean {
        return configurations.contains(AdditionalConfiguration.USE_ENCRYPTED_SHARED_PREFERENCES)
    }

}
