/*
 * Coroutine exception handler for the finance-summary load: any exception that escapes that
 * coroutine is logged under the view model's tag and then turned into an error state on the view
 * model's shared UI state flow, so the screen leaves Loading.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance

import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class LoadSummaryExceptionHandler(
    private val model: QspFinanceViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(
        context: CoroutineContext,
        exception: Throwable
    ) {
        Log.e(QspFinanceViewModel.TAG, exception)
        // NoConnectivityException maps to the network-unavailable error; any other throwable maps
        // to the default error, including the IllegalStateException from the id check.
        model._uiState.value = if (exception is NoConnectivityException) {
            State.Error(Error.NetworkUnavailable)
        } else {
            State.Error(Error.Default)
        }
    }
}
