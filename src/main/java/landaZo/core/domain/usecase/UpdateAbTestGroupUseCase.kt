/*
 * Injectable class whose only content is its AbTestGroupRepository constructor dependency.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.repository.AbTestGroupRepository

class UpdateAbTestGroupUseCase @Inject constructor(
    private val abTestGroupRepository: AbTestGroupRepository
)
