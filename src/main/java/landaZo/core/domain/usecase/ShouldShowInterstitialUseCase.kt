/*
 * Decides whether an interstitial ad may be shown for a post's conversation. It loads the config
 * and, only when that succeeds, checks in order: the SDK interstitial switch, the registered-user
 * opt-out, whether one was already shown for this post, and the monetized flag.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.repository.AdsRepository
import landaZo.core.domain.repository.UserRepository

class ShouldShowInterstitialUseCase @Inject constructor(
    private val getConfigUseCase: GetConfigUseCase,
    private val userRepository: UserRepository,
    private val adsRepository: AdsRepository
) {

    suspend fun execute(postId: String): Boolean {
        // A config error yields false, so no ad is shown without a config.
        return when (val result = getConfigUseCase.getExistConfig()) {
            is LandaZoResponse.Success -> canShowInterstitialForConversation(postId, result.data)
            is LandaZoResponse.Error -> false
        }
    }

    private suspend fun canShowInterstitialForConversation(postId: String, config: Config): Boolean {
        if (config.mobileSdk == null || !config.mobileSdk!!.isInterstitialEnabled) return false
        val registered = userRepository.isUserRegistered()
        if (registered && config.mobileSdk!!.disableInterstitialOnLogin) return false
        val isWasShownForConversation =
            adsRepository.wasInterstitialShowForConversation(postId)
        // A null init counts as not monetized, so the result is false.
        return !isWasShownForConversation && config.init?.monetized == true
    }
}
