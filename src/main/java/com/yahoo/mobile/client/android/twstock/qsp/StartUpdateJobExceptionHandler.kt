/*
 * Logs any uncaught exception from the polling loop that startUpdateJob starts, using Log.e under
 * QspIntlViewModel's TAG. Cancelling the loop is not reported here.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import com.yahoo.mobile.client.share.logging.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class StartUpdateJobExceptionHandler: AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(QspIntlViewModel.TAG, exception)
    }
}
