package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.repository.ProfileRepository

/**
 * A one-time token that lets the web profile page act as the signed-in user.
 */
class SingleUseTokenUseCase @Inject constructor(
    private val profileRepository: ProfileRepository
) {
    class InParams(
        val postId: String,
        val authToken: String,
        val openwebToken: String?
    )

    suspend fun execute(params: InParams): LandaZoResponse<String> =
        profileRepository.getSingleUseToken(params.postId, params.authToken, params.openwebToken)
}
