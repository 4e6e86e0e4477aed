/*
 * Logs any exception that reaches it, using the overview view model's tag, and shows a warning
 * snackbar with the generic error text. It is installed as a coroutine context element, and it
 * writes straight to the view model's snackbar state.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.share.logging.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Coroutines look up handlers by CoroutineExceptionHandler.Key, so that key is what callers pass.
 */
class VoteExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: QspOverviewViewModel
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(QspOverviewViewModel.TAG, exception)
        viewModel._snackbarConfig.value = StockSnackbarConfig(
            StockSnackbarStyle.Warning,
            string(R.string.error_other)
        )
    }
}
