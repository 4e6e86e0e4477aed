package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.model.AbTestData
import landaZo.core.domain.repository.AbTestGroupRepository

/**
 * The A/B test groups the user falls in for a conversation.
 */
internal class GetAbTestGroupUseCase @Inject constructor(
    private val abTestGroupRepository: AbTestGroupRepository,
    private val getConfigUseCase: GetConfigUseCase
) {
    suspend fun execute(postId: String): List<AbTestData> = abTestGroupRepository.getAbTestGroups(postId)
}
