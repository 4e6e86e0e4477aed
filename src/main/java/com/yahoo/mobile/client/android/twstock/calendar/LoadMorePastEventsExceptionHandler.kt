/*
 * Coroutine exception handler for loading more past events. It only logs the failure under the
 * view model's tag and leaves every UI state unchanged.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import com.yahoo.mobile.client.share.logging.Log

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class LoadMorePastEventsExceptionHandler(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(TwseCalendarViewModel.TAG, exception)
    }
}
