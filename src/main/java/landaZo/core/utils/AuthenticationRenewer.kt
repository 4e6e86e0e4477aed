package landaZo.core.utils

import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import landaZo.core.LandaZoSdkManager
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.repository.ConfigRepository
import landaZo.core.domain.repository.UserRepository
import landaZo.core.domain.usecase.ResetLocalSessionDataUseCase

/**
 * Keeps the token the comments service hands out, and when the service refuses it, forgets the
 * session and, for a spot with single sign-on, asks the host to sign the user in again.
 */
internal class AuthenticationRenewer @Inject constructor(
    private val sharedPreferencesProvider: SharedPreferencesProvider,
    private val resetLocalSessionDataUseCase: ResetLocalSessionDataUseCase,
    private val userRepository: UserRepository,
    private val configRepository: ConfigRepository,
    private val landaZoSdkManager: LandaZoSdkManager
) {
    fun onTokenReceived(token: String) {
        sharedPreferencesProvider.saveAuthToken(token)
    }

    fun onAuthenticationFailed() = runBlocking {
        val ssoKey = userRepository.getUserSSOKey()
        resetLocalSessionDataUseCase.execute()
        if (ssoKey != null && configRepository.getLocalConfig()?.init?.ssoEnabled == true) {
            landaZoSdkManager.renewSSOAuthentication(ssoKey)
        }
    }
}
