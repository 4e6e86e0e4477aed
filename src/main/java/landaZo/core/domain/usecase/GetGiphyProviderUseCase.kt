package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.common.gif.SpotGiphyProvider
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.remote.model.responses.LandaZoResponse

/**
 * The host's GIF picker, when the host set one and the spot's configuration allows GIF comments.
 */
internal class GetGiphyProviderUseCase @Inject constructor(
    private val getConfigUseCase: GetConfigUseCase,
    private val landaZoSdkManager: LandaZoSdkManager
) {
    fun execute(): SpotGiphyProvider? {
        val config = (getConfigUseCase.getExistConfig() as? LandaZoResponse.Success)?.data
        return landaZoSdkManager.giphyProvider.takeIf { config?.mobileSdk?.isPostGifEnabled == true }
    }
}
