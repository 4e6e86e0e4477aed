package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse

/**
 * Whether user profiles open, and whether they open in the host's own profile screen.
 */
class ProfileFeatureAvailabilityUseCase @Inject constructor(
    private val getConfigUseCase: GetConfigUseCase
) {
    fun isProfileEnabled(): Boolean =
        (getConfigUseCase.getExistConfig() as? LandaZoResponse.Success)?.data?.mobileSdk?.isProfileEnabled == true

    fun shouldUsePublisherUserProfile(): Boolean =
        (getConfigUseCase.getExistConfig() as? LandaZoResponse.Success)?.data?.shared?.usePublisherUserProfile == true
}
