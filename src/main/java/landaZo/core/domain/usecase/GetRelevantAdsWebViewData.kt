package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.repository.AbTestGroupRepositoryImpl

/**
 * The web-view ad data that applies to the user's A/B test group.
 */
internal class GetRelevantAdsWebViewData @Inject constructor(
    private val abTestGroupRepository: AbTestGroupRepositoryImpl,
    private val getConfigUseCase: GetConfigUseCase
)
