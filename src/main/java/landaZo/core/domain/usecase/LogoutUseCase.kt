/*
 * Runs a remote logout for a post and clears local session data only after that call succeeds.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.repository.AuthorizationRepository

/**
 * Signs the user out at the comments service, then forgets the session locally.
 */
class LogoutUseCase @Inject constructor(
    private val authorizationRepository: AuthorizationRepository,
    private val resetLocalSessionDataUseCase: ResetLocalSessionDataUseCase
) {
    suspend fun execute(postId: String): LandaZoResponse<Unit> {
        val response = authorizationRepository.logout(postId)
        // On any non-Success result the local token and user stay in place, and the caller still
        // gets the same response back.
        if (response is LandaZoResponse.Success) {
            resetLocalSessionDataUseCase.execute()
        }
        return response
    }
}
