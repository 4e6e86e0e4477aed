/*
 * Contract to fetch a post's ad configuration and to record, per post, whether an interstitial was
 * already shown.
 */
package landaZo.core.domain.repository

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.AdConfig

interface AdsRepository {
    suspend fun getAdConfigData(postId: String): LandaZoResponse<AdConfig>

    suspend fun wasInterstitialShowForConversation(postId: String): Boolean

    suspend fun markInterstitialShownForConversation(postId: String)
}
