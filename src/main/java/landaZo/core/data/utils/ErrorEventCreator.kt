/*
 * Builds ErrorEvent values tagged with the stored page view id and user id, which are read from
 * shared preferences on each call. A native event carries the caller's message. A network event
 * carries the failed request's address, or the exception's own message when the response or its
 * raw request is missing, plus the HTTP status code. The ad error mapper only turns codes into
 * names.
 */
package landaZo.core.data.utils

import javax.inject.Inject
import landaZo.core.data.source.preferences.SharedPreferencesProvider
import landaZo.core.domain.model.ErrorEvent
import landaZo.core.domain.repository.UserRepository
import landaZo.core.domain.usecase.GetUserIdUseCase
import retrofit2.HttpException

/**
 * Builds the error events the SDK reports, native failures and failed network calls, tagged with
 * the current page view.
 */
class ErrorEventCreator @Inject constructor(
    private val sharedPreferencesProvider: SharedPreferencesProvider,
    private val userRepository: UserRepository,
    private val getUserIdUseCase: GetUserIdUseCase
) {

    fun createNativeError(message: String): ErrorEvent =
        ErrorEvent(
            type = "native",
            message = message,
            pageViewId = sharedPreferencesProvider.getPageViewId(),
            userId = sharedPreferencesProvider.getUserId()
        )

    fun createNetworkError(exception: HttpException): ErrorEvent =
        ErrorEvent(
            type = "network",
            message = exception.response()?.raw()?.request?.url?.toString() ?: exception.message(),
            code = exception.code(),
            pageViewId = sharedPreferencesProvider.getPageViewId(),
            userId = sharedPreferencesProvider.getUserId()
        )

    /** Names a Google Mobile Ads load error code. */
    fun parseGoogleAdsError(errorCode: Int): String =
        when (errorCode) {
            // Codes 0 to 3 have names; any other code, e.g. 7, becomes ERROR_CODE_7.
            0 -> "ERROR_CODE_INTERNAL_ERROR"
            1 -> "ERROR_CODE_INVALID_REQUEST"
            2 -> "ERROR_CODE_NETWORK_ERROR"
            3 -> "ERROR_CODE_NO_FILL"
            else -> "ERROR_CODE_$errorCode"
        }
}
