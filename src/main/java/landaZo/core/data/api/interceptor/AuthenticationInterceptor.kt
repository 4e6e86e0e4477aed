package landaZo.core.data.api.interceptor

import dagger.Lazy
import java.net.HttpURLConnection
import javax.inject.Inject
import landaZo.core.utils.AuthenticationRenewer
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Keeps the token each answer of the comments service carries, and renews the session when the
 * service refuses the one sent. The renewer is reached lazily: it needs the authorization service,
 * whose client holds this interceptor.
 */
internal class AuthenticationInterceptor @Inject constructor(
    private val authenticationRenewer: Lazy<AuthenticationRenewer>
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        response.header("Authorization")?.takeIf { it.isNotEmpty() }?.let { authenticationRenewer.get().onTokenReceived(it) }
        if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED || response.code == HttpURLConnection.HTTP_FORBIDDEN) {
            authenticationRenewer.get().onAuthenticationFailed()
        }
        return response
    }
}
