/*
 * Reads the button-only mode from LandaZoSdkManager on every call, keeping no copy.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.common.SpotButtonOnlyMode
import landaZo.core.LandaZoSdkManager

class ButtonOnlyModeUseCase @Inject constructor(
    private val sdkManager: LandaZoSdkManager
) {
    fun getButtonOnlyMode(): SpotButtonOnlyMode = sdkManager.buttonOnlyMode
}
