/*
 * Logs failures from refreshing custom views and does nothing else, so such failures leave the
 * ViewModel's state flows unchanged.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import com.yahoo.mobile.client.share.logging.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class RefreshCustomViewsExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(CloudPortfolioViewModel.TAG, exception)
    }
}
