/*
 * Clears the stored auth token and reported comments from shared preferences, drops cached user
 * data, then sets the login status to guest.
 */
package landaZo.core.domain.usecase

import javax.inject.Inject
import landaZo.common.login.LoginStatus
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.repository.AdsRepository
import landaZo.core.domain.repository.AuthorizationRepository
import landaZo.core.domain.repository.UserRepository

/**
 * Forgets the signed-in session on this device: token, user and reported comments.
 */
class ResetLocalSessionDataUseCase @Inject constructor(
    private val sharedPreferencesProvider: SharedPreferencesProvider,
    private val authorizationRepository: AuthorizationRepository,
    private val userRepository: UserRepository,
    adsRepository: AdsRepository
) {
    /**
     * Runs the steps in sequence, so the status switch to GUEST happens only after the token,
     * reported comments and user data calls have returned.
     */
    suspend fun execute() {
        sharedPreferencesProvider.removeAuthToken()
        sharedPreferencesProvider.removeReportedComments()
        userRepository.clearUserData()
        authorizationRepository.updateLoginStatus(LoginStatus.GUEST)
    }
}
