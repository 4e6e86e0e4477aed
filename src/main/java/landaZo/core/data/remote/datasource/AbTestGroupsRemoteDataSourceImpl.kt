/*
 * Fetches the A/B test groups for one post from AdService. The call runs inside remoteCall, so the
 * result arrives as a LandaZoResponse rather than a bare list.
 */
package landaZo.core.data.remote.datasource

import javax.inject.Inject
import landaZo.core.data.api.service.AdService
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.ads.AbTestGroupContract
import landaZo.core.domain.model.AbTestData

internal class AbTestGroupsRemoteDataSourceImpl @Inject constructor(
    private val adService: AdService
) : AbTestGroupContract.Remote {
    override suspend fun getAbTestGroups(postId: String): LandaZoResponse<List<AbTestData>> =
        remoteCall { adService.getAbTestGroups(postId) }
}
