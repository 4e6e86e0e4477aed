/*
 * Remote source of the ad configuration for a post, returned inside a LandaZoResponse.
 */
package landaZo.core.data.source.ads

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.AdConfig

interface AdsRemoteDataSource {
    suspend fun getAdConfig(postId: String): LandaZoResponse<AdConfig>
}
