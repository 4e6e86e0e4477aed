/*
 * Starts an SSO login for a post. execute first marks the login as pending and clears the stored
 * user, auth token and reported comments. It then fetches a user for the post before calling the
 * SSO start request with the spot id and the optional secret. A returned user is mapped, saved and
 * marks the status as logged in, and the response itself is mapped to the domain type.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject

import landaZo.common.login.LoginStatus
import landaZo.common.model.StartSSOResponse
import landaZo.core.android.preferences.LocalPreferences
import landaZo.core.data.remote.RemoteMapper
import landaZo.core.data.remote.model.responses.LandaZoResponse
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.base.BaseUseCase
import landaZo.core.domain.exceptions.EmptyUserException
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.UserRepository

class StartSSOUseCase @Inject constructor(
    private val authorizationRepository: AuthorizationRepository,
    private val userRepository: UserRepository,
    private val sharedPreferencesProvider: SharedPreferencesProvider,
    private val getUserUseCase: GetUserUseCase
) :
    BaseUseCase<StartSSOUseCase.InParams, LandaZoResponse<StartSSOResponse>>() {

    class InParams(
        val postId: String,
        val secret: String?
    )

    private suspend fun clearUserSession() {
        userRepository.clearUserData()
        sharedPreferencesProvider.removeAuthToken()
        sharedPreferencesProvider.removeReportedComments()
    }

    override suspend fun execute(params: InParams): LandaZoResponse<StartSSOResponse> {
        authorizationRepository.updateLoginStatus(LoginStatus.PENDING_LOGIN)
        clearUserSession()
        getUserUseCase.execute(params.postId, true)
        val res = authorizationRepository.startSSO(
            LocalPreferences.spotId,
            params.postId,
            params.secret
        )
        return when (res) {
            is LandaZoResponse.Success -> {
                // A non-empty secret means a user is expected. With secret "x" and no user, the
                // call fails with EmptyUserException, while a null or empty secret allows a
                // missing user.
                if (!params.secret.isNullOrEmpty() && res.data.user == null) {
                    LandaZoResponse.Error(EmptyUserException())
                } else {
                    res.data.user?.let { serverUser ->
                        authorizationRepository.updateLoginStatus(LoginStatus.LOGGEDIN)
                        val newUser = RemoteMapper.UserMapper.toDomain(serverUser)
                        userRepository.saveUser(newUser)
                    }
                    LandaZoResponse.Success(RemoteMapper.AuthMapper.codeAToDomain(res.data))
                }
            }
            is LandaZoResponse.Error -> LandaZoResponse.Error(res.error)
        }
    }
}
