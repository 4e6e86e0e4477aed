/*
 * Keeps A/B test groups in local storage and fetches them remotely only when none are stored.
 * Saving a changed set of test versions clears the groups, so the next read fetches fresh ones.
 */
package landaZo.core.data.repository

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.ads.AbTestGroupContract
import landaZo.core.domain.model.AbTestData
import landaZo.core.domain.model.AbTestVersionData
import landaZo.core.domain.repository.AbTestGroupRepository

internal class AbTestGroupRepositoryImpl @Inject constructor(
    private val remoteDataSource: AbTestGroupContract.Remote,
    private val localDataSource: AbTestGroupContract.Local
) : AbTestGroupRepository {
    /**
     * A new set of test versions makes the kept groups stale, so they are dropped.
     */
    override suspend fun saveAbTestVersions(abTestVersions: Set<AbTestVersionData>) {
        // When the versions equal the stored ones, nothing happens; neither the groups nor the
        // versions are rewritten.
        if (localDataSource.getAbTestVersions() != abTestVersions) {
            localDataSource.clearTestGroups()
            localDataSource.saveAbTestVersions(abTestVersions)
        }
    }

    override suspend fun getAbTestGroups(postId: String): List<AbTestData> {
        val localGroups = localDataSource.getAbTestGroups()
        // Any stored groups are returned without a request, whatever postId is asked for. postId
        // matters only for the remote fetch.
        if (localGroups.isNotEmpty()) return localGroups
        val response = remoteDataSource.getAbTestGroups(postId)
        if (response is LandaZoResponse.Success) {
            localDataSource.saveAbTestGroups(response.data)
            return response.data
        }
        // A failed fetch stores nothing and yields an empty list. An empty successful list also
        // leaves local storage empty, so either way the next call asks the service again.
        return emptyList()
    }
}
