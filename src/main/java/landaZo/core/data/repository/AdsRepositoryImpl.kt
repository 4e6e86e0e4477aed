/*
 * Serves ad configuration from an in-memory copy of the last successful fetch, keyed by one
 * postId. It also records, through the local source, whether an interstitial was shown for a
 * conversation.
 */
package landaZo.core.data.repository

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.ads.AdsLocalDataSource
import landaZo.core.data.source.ads.AdsRemoteDataSource
import landaZo.core.domain.model.AdConfig
import landaZo.core.domain.repository.AdsRepository

internal class AdsRepositoryImpl @Inject constructor(
    private val remoteDataSource: AdsRemoteDataSource,
    private val localDataSource: AdsLocalDataSource,
    private val validationTimeHandler: ValidationTimeHandler
) : AdsRepository {
    /**
     * These three fields hold the last successful config, the post it belongs to and its fetch
     * time in epoch milliseconds. They live only in this instance's memory.
     */
    private var adConfig: AdConfig? = null
    private var adConfigPostId: String? = null
    private var adConfigFetchedAt = 0L

    override suspend fun getAdConfigData(postId: String): LandaZoResponse<AdConfig> {
        val cached = adConfig
        // Reuse needs a cached config, the same postId and a fetch time validationTimeHandler
        // still accepts. adConfigFetchedAt starts at 0, but the null check already covers the
        // first call.
        if (cached != null && adConfigPostId == postId && validationTimeHandler.isStillValid(adConfigFetchedAt)) {
            return LandaZoResponse.Success(cached)
        }
        val response = remoteDataSource.getAdConfig(postId)
        // Errors are returned unchanged and leave the earlier cache in place. For example, after
        // post A is cached, a failed fetch for B keeps A's config, and a later call for A within
        // the valid time still reuses it.
        if (response is LandaZoResponse.Success) {
            adConfig = response.data
            adConfigPostId = postId
            adConfigFetchedAt = System.currentTimeMillis()
        }
        return response
    }

    /**
     * This passes straight to local storage, so the answer survives beyond this in-memory cache
     * only as far as the local source keeps it.
     */
    override suspend fun wasInterstitialShowForConversation(postId: String): Boolean =
        localDataSource.wasInterstitialShownForConversation(postId)

    override suspend fun markInterstitialShownForConversation(postId: String) {
        localDataSource.markInterstitialShownForConversation(postId)
    }
}
