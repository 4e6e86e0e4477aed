/*
 * Chooses the ad provider from the result of GetConfigUseCase.getExistConfig, looking only at
 * whether mobileSdk carries an adsWebViewConfig.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.appenum.AdProviderType
import landaZo.core.domain.repository.AbTestGroupRepository

/**
 * Web-view ads where the configuration describes them, Google ads otherwise.
 */
class GetAdProviderTypeUseCase @Inject constructor(
    abTestGroupRepository: AbTestGroupRepository,
    private val getConfigUseCase: GetConfigUseCase
) {
    suspend fun execute(postId: String): AdProviderType {
        // A non-Success response, null data or null mobileSdk all collapse to null here, which the
        // next line maps to GOOGLE_ADS.
        val mobileSdk = (getConfigUseCase.getExistConfig() as? LandaZoResponse.Success)?.data?.mobileSdk
        return if (mobileSdk?.adsWebViewConfig != null) AdProviderType.WEB_VIEW_ADS else AdProviderType.GOOGLE_ADS
    }
}
