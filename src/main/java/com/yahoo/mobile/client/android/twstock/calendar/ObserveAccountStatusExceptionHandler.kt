/*
 * Coroutine exception handler for account status observation. It only logs, passing a message
 * string built from the exception's text rather than the throwable itself.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import com.yahoo.mobile.client.share.logging.Log

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class ObserveAccountStatusExceptionHandler(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(TwseCalendarViewModel.TAG, "observeLoginStatus failed $exception")
    }
}
