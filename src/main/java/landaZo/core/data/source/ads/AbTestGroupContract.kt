/*
 * Pairs a device store of test groups and versions with a remote source that fetches the groups
 * for a post. Every Local method suspends except clearTestGroups, which is a plain call. Groups
 * are kept as a list and versions as a set. Only the remote result is wrapped in a
 * LandaZoResponse.
 */
package landaZo.core.data.source.ads

import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.AbTestData
import landaZo.core.domain.model.AbTestVersionData

interface AbTestGroupContract {

    interface Local {
        fun clearTestGroups()

        suspend fun getAbTestGroups(): List<AbTestData>

        suspend fun getAbTestVersions(): Set<AbTestVersionData>

        suspend fun saveAbTestGroups(abTestGroups: List<AbTestData>)

        suspend fun saveAbTestVersions(newAbTestVersions: Set<AbTestVersionData>)

        suspend fun updateAbTestGroups(abTestData: AbTestData)
    }

    interface Remote {
        suspend fun getAbTestGroups(postId: String): LandaZoResponse<List<AbTestData>>
    }
}
