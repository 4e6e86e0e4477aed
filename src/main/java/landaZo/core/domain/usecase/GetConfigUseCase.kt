package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.config.Config
import landaZo.core.domain.repository.AbTestGroupRepository
import landaZo.core.domain.repository.AdsRepository
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.ConfigRepository

/**
 * The spot's configuration: fetched from the comments service at init and when asked, or the copy
 * kept from the last fetch.
 */
class GetConfigUseCase @Inject internal constructor(
    authorizationRepository: AuthorizationRepository,
    private val configRepository: ConfigRepository,
    adsRepository: AdsRepository,
    private val abTestGroupRepository: AbTestGroupRepository,
    private val getUserUseCase: GetUserUseCase
) {

    class InParams(
        val spotId: String,
        val postId: String
    )

    /** Fetches the configuration at init, keeps its A/B test versions and loads the current user. */
    internal suspend fun initializeConfig(params: InParams): LandaZoResponse<Config> {
        val response = configRepository.getConfig(params.spotId, params.postId)
        if (response is LandaZoResponse.Success) {
            response.data.abTestVersions?.let { abTestGroupRepository.saveAbTestVersions(it.versions) }
            getUserUseCase.execute(params.postId)
        }
        return response
    }

    internal suspend fun getConfig(params: InParams): LandaZoResponse<Config> =
        configRepository.getConfig(params.spotId, params.postId)

    internal fun getExistConfig(): LandaZoResponse<Config> =
        configRepository.getLocalConfig()?.let { LandaZoResponse.Success(it) }
            ?: LandaZoResponse.Error(IllegalStateException("The comments configuration has not been loaded"))
}
