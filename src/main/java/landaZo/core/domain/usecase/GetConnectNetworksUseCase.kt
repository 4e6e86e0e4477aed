package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.model.LandaZoConnect
import landaZo.core.domain.repository.ConfigRepository

/**
 * The networks the spot's kept configuration offers for signing in, in its order; none before the
 * configuration has arrived.
 */
internal class GetConnectNetworksUseCase @Inject constructor(
    private val configRepository: ConfigRepository
) {
    fun execute(): List<LandaZoConnect> =
        configRepository.getLocalConfig()?.init?.connectNetworks.orEmpty().filterNotNull()
}
