/*
 * Logs any exception from the clear-history coroutine under the view model's tag and does nothing
 * else, so the failure changes no UI state.
 */
package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * [SearchViewModel.clearHistory] 使用的 [CoroutineExceptionHandler]
 */
internal class SearchViewModelClearHistoryExceptionHandler(
    key: CoroutineExceptionHandler.Key,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(
            SearchViewModel.TAG,
            exception,
        )
    }
}
