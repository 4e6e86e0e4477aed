/*
 * Handles uncaught coroutine failures during the analysis refresh: each one is logged, mapped to
 * an error UI state on the view model, and then the refresh-complete callback runs so the refresh
 * is still reported as finished.
 */
package com.yahoo.mobile.client.android.twstock.qsp.analysis

import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class RefreshExceptionHandler(key: CoroutineExceptionHandler.Key, private val viewModel: QspAnalysisViewModel): AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(QspAnalysisViewModel.TAG, exception)

        // Only NoConnectivityException maps to NetworkUnavailable; every other throwable falls
        // back to Default.
        val error = if (exception is NoConnectivityException) {
            Error.NetworkUnavailable
        } else {
            Error.Default
        }

        viewModel._uiState.value = State.Error(error)
        // The error state is set before this optional callback runs; when the callback is null,
        // nothing runs.
        viewModel.refreshCompleteCallback?.invoke()
    }
}
