/*
 * Reads the current user's SSO key from the user repository and returns a null result as is.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.core.domain.repository.UserRepository

class GetUserSSOKeyUseCase @Inject constructor(
    private val userRepository: UserRepository
) {
    suspend fun execute(): String? = userRepository.getUserSSOKey()
}
