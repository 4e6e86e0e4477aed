/*
 * Handles exceptions that a coroutine leaves uncaught by logging them under the view model's tag
 * and publishing them as an error UI state.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class UpdateSymbolListExceptionHandler(key: CoroutineExceptionHandler.Key, private val viewModel: SymbolPkViewModel) : CoroutineExceptionHandler, AbstractCoroutineContextElement(
    key
) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(SymbolPkViewModel.TAG, exception)
        // This replaces whatever UI state was showing, so the screen moves to the error state.
        viewModel._uiState.value = State.createError(exception)
    }
}
