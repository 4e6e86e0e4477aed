/*
 * Forwards a follow request for a user id to ProfileRepository.follow and returns its
 * LandaZoResponse unchanged.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.repository.ProfileRepository

class FollowUseCase @Inject constructor(
    private val profileRepository: ProfileRepository
) {
    suspend fun execute(userId: String): LandaZoResponse<Unit> = profileRepository.follow(userId)
}
