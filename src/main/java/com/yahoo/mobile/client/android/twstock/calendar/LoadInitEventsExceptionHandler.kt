/*
 * Coroutine exception handler for the initial event load: it logs the failure, then writes an
 * error state straight into the view model's all-calendar UI state.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import com.yahoo.mobile.client.android.twstock.network.UnauthorizedException
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

internal class LoadInitEventsExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val model: TwseCalendarViewModel
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(TwseCalendarViewModel.TAG, exception)

        // On a portfolio calendar an UnauthorizedException shows the fixed not-logged-in error.
        // Any other case gets an error built from the exception itself.
        if (model.isPortfolioCalendar && exception is UnauthorizedException) {
            model._allCalendarUiState.value = State.Error(TwseCalendarFragment.nonLoginError)
        } else {
            model._allCalendarUiState.value = State.createError(exception)
        }
    }
}
