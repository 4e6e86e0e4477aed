package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.repository.AdsRepository

/**
 * Notes that a conversation showed its interstitial, so it is not shown there again.
 */
class MarkAsShownInterstitialForConversation @Inject constructor(
    private val adsRepository: AdsRepository
) {
    suspend fun execute(postId: String) {
        adsRepository.markInterstitialShownForConversation(postId)
    }
}
