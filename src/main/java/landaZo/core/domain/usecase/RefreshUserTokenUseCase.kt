/*
 * Refreshes the user token for a post through the authorization repository and returns that
 * response as is.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.User
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.UserRepository

internal class RefreshUserTokenUseCase @Inject constructor(
    private val userRepository: UserRepository,
    private val authorizationRepository: AuthorizationRepository,
) {

    suspend fun execute(postId: String): LandaZoResponse<User> =
        authorizationRepository.refreshUserToken(postId).also {
            // Only a Success result saves its user. Any other response returns without calling
            // saveUser.
            if (it is LandaZoResponse.Success) userRepository.saveUser(it.data)
        }
}
