package landaZo.core.data.api.interceptor

import java.io.IOException
import javax.inject.Inject
import landaZo.core.domain.usecase.SdkAvailabilityUseCase
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Stops requests for conversations, comments and ads while the spot's configuration turns the
 * mobile SDK off.
 */
internal class LimitInterceptor @Inject constructor(
    private val sdkAvailabilityUseCase: SdkAvailabilityUseCase
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!sdkAvailabilityUseCase.isSdkAvailable()) {
            throw IOException("The comments SDK is disabled for this spot")
        }
        return chain.proceed(chain.request())
    }
}
