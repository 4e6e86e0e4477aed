package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.model.User
import landaZo.core.domain.repository.UserRepository

/**
 * The current comments user, from the cache or, when asked to refresh, from the service.
 */
class GetUserUseCase @Inject constructor(
    private val userRepository: UserRepository
) {
    suspend fun execute(postId: String, forceRefresh: Boolean = false): LandaZoResponse<User> =
        userRepository.getUser(postId, forceRefresh)
}
