/*
 * Accepts a list of additional configurations and answers two boolean queries:
 * shouldSuppressFinmbFilter and shouldUseEncryptedSharedPreferences.
 */
package landaZo.core.android.configuration

import landaZo.common.configuration.AdditionalConfiguration

interface AdditionalConfigurationProvider {
    fun setConfigurations(configurations: List<AdditionalConfiguration>)

    fun shouldSuppressFinmbFilter(): Boolean

    fun shouldUseEncryptedSharedPreferences(): Boolean
}
