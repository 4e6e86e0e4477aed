package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.repository.AbTestGroupRepository

/**
 * The web-view ad data that applies to the user's A/B test group.
 */
class GetRelevantAdsWebViewData @Inject constructor(
    private val abTestGroupRepository: AbTestGroupRepository,
    private val getConfigUseCase: GetConfigUseCase
)
