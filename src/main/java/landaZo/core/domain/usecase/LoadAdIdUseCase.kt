package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.android.ads.AdProvider

/**
 * Reads the device's advertising id once, so later events carry it without waiting.
 */
class LoadAdIdUseCase @Inject constructor(
    private val adProvider: AdProvider
) {
    suspend fun execute(): String? = adProvider.getAdId()
}
