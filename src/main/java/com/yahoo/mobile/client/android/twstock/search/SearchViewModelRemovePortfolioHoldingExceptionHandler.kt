/*
 * Handles failures of the remove-portfolio-holding coroutine with the same steps as the add
 * handler. It logs the exception, then calls the account-invalid callback for an HTTP 401. Any
 * other error posts a warning snackbar whose message getErrorToastMessage builds from the
 * exception and the generic error_other string.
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
 * [SearchViewModel.removePortfolioHolding] 使用的 [CoroutineExceptionHandler]
 */
internal class SearchViewModelRemovePortfolioHoldingExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val viewModel: SearchViewModel,
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e(
            SearchViewModel.TAG,
            exception,
        )
        // Casting with as? makes a non-HTTP exception compare null against 401, sending it to the
        // snackbar; a 401 with no callback set shows nothing.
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
