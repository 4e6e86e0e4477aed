package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.repository.ConfigRepository

/**
 * Whether the spot's configuration lets the mobile SDK run; true until a configuration is loaded.
 */
internal class SdkAvailabilityUseCase @Inject constructor(
    private val configRepository: ConfigRepository
) {
    fun isSdkAvailable(): Boolean = configRepository.getLocalConfig()?.mobileSdk?.isEnabled ?: true
}
