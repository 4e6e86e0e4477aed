/*
 * Contract to save A/B test versions and read back a post's test groups.
 */
package landaZo.core.domain.repository

import landaZo.core.domain.model.AbTestData
import landaZo.core.domain.model.AbTestVersionData

interface AbTestGroupRepository {
    suspend fun saveAbTestVersions(abTestVersions: Set<AbTestVersionData>)

    suspend fun getAbTestGroups(postId: String): List<AbTestData>
}
