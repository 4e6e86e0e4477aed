package landaZo.core.data.api.interceptor

import java.io.IOException
import landaZo.core.data.remote.NetworkErrorHandler
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Tells the screens when a request fails for want of a network, and when one gets through again.
 */
internal class ErrorHandlingInterceptor(
    private val networkErrorHandler: NetworkErrorHandler
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = try {
            chain.proceed(chain.request())
        } catch (exception: IOException) {
            networkErrorHandler.onNetworkError()
            throw exception
        }
        networkErrorHandler.onConnectionFound()
        return response
    }
}
