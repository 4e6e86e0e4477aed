/*
 * Asks the SDK manager whether guests should see a login prompt and returns its answer unchanged.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.LandaZoSdkManager

class LoginPromptUseCase @Inject constructor(
    private val sdkManager: LandaZoSdkManager
) {
    fun shouldDisplayLoginPromptForGuests(): Boolean = sdkManager.shouldDisplayLoginPromptForGuests()
}
