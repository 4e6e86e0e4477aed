/*
 * Logs any exception from the update-all-star-status coroutine under the view model's tag; star
 * statuses are left as they were when the update fails.
 */
package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * [SearchViewModel.updateAllStarStatus] 使用的 [CoroutineExceptionHandler]
 */
internal class SearchViewModelUpdateAllStarStatusExceptionHandler(
    key: CoroutineExceptionHandler.Key,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(
            SearchViewModel.TAG,
            exception,
        )
    }
}
