package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse

/**
 * Banners show only for spots the configuration marks as monetized.
 */
class ShouldShowBannersUseCase @Inject constructor(
    private val getConfigUseCase: GetConfigUseCase
) {
    fun execute(): Boolean =
        (getConfigUseCase.getExistConfig() as? LandaZoResponse.Success)?.data?.init?.monetized == true
}
