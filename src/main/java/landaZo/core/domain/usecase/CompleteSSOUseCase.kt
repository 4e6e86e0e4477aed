/*
 * Completes single sign-on by passing the given string to the authorization repository with the
 * fixed value "default". On success it maps the returned user to the domain model, stores it,
 * marks the login status as logged in, and returns the mapped response. On failure only the error
 * is carried into a new Error, and nothing is saved.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.common.login.LoginStatus
import landaZo.common.model.CompleteSSOResponse
import landaZo.core.data.remote.RemoteMapper
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.UserRepository

internal class CompleteSSOUseCase @Inject constructor(
    private val authorizationRepository: AuthorizationRepository,
    private val userRepository: UserRepository
) : BaseUseCase<String, LandaZoResponse<CompleteSSOResponse>>() {

    override suspend fun execute(params: String): LandaZoResponse<CompleteSSOResponse> {
        when (val response = authorizationRepository.completeSSO("default", params)) {
            is LandaZoResponse.Success -> {
                val user = RemoteMapper.UserMapper.toDomain(response.data.user)
                userRepository.saveUser(user)
                // This runs only after saveUser returns, so the login status stays unchanged if
                // saving throws.
                authorizationRepository.updateLoginStatus(LoginStatus.LOGGEDIN)
                return LandaZoResponse.Success(RemoteMapper.AuthMapper.codeBToDomain(response.data))
            }
            is LandaZoResponse.Error -> {
                return LandaZoResponse.Error(response.error)
            }
        }
    }
}
