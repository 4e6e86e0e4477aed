/*
 * Loads the ad configuration for one post from AdService. The request runs inside remoteCall,
 * which returns it wrapped in a LandaZoResponse.
 */
package landaZo.core.data.remote.datasource

import javax.inject.Inject
import landaZo.core.data.api.service.AdService
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.ads.AdsRemoteDataSource
import landaZo.core.domain.model.AdConfig

internal class AdsRemoteDataSourceImpl @Inject constructor(
    private val adService: AdService
) : AdsRemoteDataSource {
    override suspend fun getAdConfig(postId: String): LandaZoResponse<AdConfig> =
        remoteCall { adService.getAdConfig(postId) }
}
