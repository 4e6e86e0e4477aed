package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.LandaZoSdkManager

/**
 * Whether the host lets the comments screens turn to landscape.
 */
class EnableLandscapeUseCase @Inject constructor(
    private val landaZoSdkManager: LandaZoSdkManager
) {
    fun execute(): Boolean = landaZoSdkManager.enableLandscape
}
