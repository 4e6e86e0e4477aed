/*
 * Gives coroutines a context element that logs any uncaught exception under MainActivityV2's tag
 * and does nothing else with it. The failed coroutine ends, and the exception is not rethrown from
 * here.
 */
package com.yahoo.mobile.client.android.twstock

import com.yahoo.mobile.client.share.logging.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class UserLoginExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(MainActivityV2.TAG, exception)
    }
}
