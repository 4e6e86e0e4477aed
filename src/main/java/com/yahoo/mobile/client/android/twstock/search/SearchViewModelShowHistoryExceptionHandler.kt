/*
 * Handles failures of the show-history coroutine by moving the view model's UI state to an error
 * built from the exception, then logging it.
 */
package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * [SearchViewModel.showHistory] 使用的 [CoroutineExceptionHandler]
 */
internal class SearchViewModelShowHistoryExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: SearchViewModel,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Unlike the handlers that only log, this one changes UI state, so a history failure is
        // visible on screen.
        viewModel._uiState.value = State.createError(exception)
        Log.e(
            SearchViewModel.TAG,
            exception,
        )
    }
}
