/*
 * Fetches one user's profile by id from the profile repository and returns its success or error
 * response as is.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.Profile
import landaZo.core.domain.repository.ProfileRepository

class GetProfileUseCase @Inject constructor(
    private val profileRepository: ProfileRepository
) {
    suspend fun execute(userId: String): LandaZoResponse<Profile> = profileRepository.getProfile(userId)
}
