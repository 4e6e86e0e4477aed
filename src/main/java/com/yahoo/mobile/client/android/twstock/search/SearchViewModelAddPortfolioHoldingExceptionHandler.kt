/*
 * Handles failures of the add-portfolio-holding coroutine: every exception is logged first. A 401
 * HTTP response then triggers the view model's account-invalid callback, while any other error is
 * shown as a warning snackbar. The handler writes straight to the view model's snackbar state, so
 * it needs the view model passed in at construction.
 */
package com.yahoo.mobile.client.android.twstock.search

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.network.getErrorToastMessage
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import java.net.HttpURLConnection
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import retrofit2.HttpException

/**
 * [SearchViewModel.addPortfolioHolding] 使用的 [CoroutineExceptionHandler]
 */
internal class SearchViewModelAddPortfolioHoldingExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: SearchViewModel,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(
            SearchViewModel.TAG,
            exception,
        )
        // A non-HTTP exception yields null here, which never equals 401, so it goes to the
        // snackbar branch; if the callback is null, a 401 shows nothing.
        if ((exception as? HttpException)?.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            viewModel.onAccountInvalid?.invoke()
        } else {
            val errorToastMessage = exception.getErrorToastMessage(
                string(R.string.error_other),
            )
            viewModel._snackbarConfig.value = StockSnackbarConfig(
                style = StockSnackbarStyle.Warning,
                message = errorToastMessage,
            )
        }
    }
}
