/*
 * Turns uncaught failures from getPortfolios into an error state on the ViewModel's portfolio
 * flow, after logging them.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import retrofit2.HttpException

class PortfoliosExceptionHandler(private val viewModel: CloudPortfolioViewModel) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(CloudPortfolioViewModel.TAG, exception)
        // No connectivity maps to NetworkUnavailable, an HTTP 401 to the same NoLogin error used
        // for a logged-out user, and anything else to Default; 404s never arrive here because
        // getPortfolios handles them.
        val error: Error = when {
            exception is NoConnectivityException -> Error.NetworkUnavailable
            (exception is HttpException && exception.code() == 401) -> CloudPortfolioFragment.NoLogin
            else -> Error.Default
        }
        viewModel._portfoliosResult.value = State.Error(error)
    }
}
