/*
 * Coroutine exception handler singleton that only logs a failed tryGetPortfolios under
 * PortfolioManager.TAG. Because it extends AbstractCoroutineContextElement with the
 * CoroutineExceptionHandler key, it can be passed directly as a coroutine context.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import com.yahoo.mobile.client.share.logging.Log

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

internal object TryGetPortfoliosExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(PortfolioManager.TAG, "tryGetPortfolios failed - $exception")
    }
}
