/*
 * Reads the notifications flag from the configuration that is already loaded.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse

class NotificationFeatureAvailabilityUseCase @Inject constructor(
    private val getConfigUseCase: GetConfigUseCase
) {
    /**
     * False unless the config is a Success with mobileSdk present and its flag set to true.
     */
    fun isNotificationFeatureEnabled(): Boolean =
        (getConfigUseCase.getExistConfig() as? LandaZoResponse.Success)?.data?.mobileSdk?.isNotificationsEnabled == true
}
