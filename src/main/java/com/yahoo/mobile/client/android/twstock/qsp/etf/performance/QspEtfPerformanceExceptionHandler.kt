/*
 * Catches failures that escape the performance view model's coroutines. It logs each failure under
 * the view model's tag and then writes an error into that model's error LiveData, which the
 * handler can reach because the field is internal. A NoConnectivityException becomes
 * Error.NetworkUnavailable, and any other throwable becomes Error.Default.
 */
package com.yahoo.mobile.client.android.twstock.qsp.etf.performance

import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.share.logging.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class QspEtfPerformanceExceptionHandler(
    private val model: QspEtfPerformanceViewModel
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(QspEtfPerformanceViewModel.TAG, exception)
        model._error.value = when (exception) {
            is NoConnectivityException -> Error.NetworkUnavailable
            else -> Error.Default
        }
    }
}
