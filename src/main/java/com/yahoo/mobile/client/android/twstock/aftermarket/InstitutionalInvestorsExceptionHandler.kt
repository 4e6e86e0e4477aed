/*
 * Turns any uncaught failure of the institutional-investor loading coroutine into an error state
 * on the owning view model, then logs it under the view model's tag. A NoConnectivityException
 * becomes Error.NetworkUnavailable, and every other exception becomes Error.Default.
 */
package com.yahoo.mobile.client.android.twstock.aftermarket

import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class InstitutionalInvestorsExceptionHandler(
    private val model: MarketInstitutionalInvestorViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val error = when (exception) {
            is NoConnectivityException -> Error.NetworkUnavailable
            else -> Error.Default
        }

        // This writes straight into the view model's internal flow, so observers move from Loading
        // to Error. It only runs for coroutines launched with this handler in their context.
        model._institutionalInvestorsState.value = State.Error(error)
        Log.e(MarketInstitutionalInvestorViewModel.TAG, exception)
    }
}
