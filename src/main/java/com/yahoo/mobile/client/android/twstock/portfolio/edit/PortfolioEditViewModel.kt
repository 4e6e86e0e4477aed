/*
 * Backs the portfolio create and edit dialog by running repository calls in viewModelScope and
 * passing results to callbacks or LiveData set by the caller. The mode comes in through Factory
 * and decides which portfolio id updatePortfolio uses. Each action builds its own
 * CoroutineExceptionHandler: every failure is logged, and an HTTP 401 calls onAccountInvalid.
 * Create and update failures other than 401 go to errorHandler as a toast. Callbacks should be
 * assigned before an action is started, because they are read only when the coroutine finishes.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.network.getErrorToastMessage
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * mode is fixed when the ViewModel is built, and updatePortfolio only works when it is Mode.Edit.
 */
class PortfolioEditViewModel(val mode: PortfolioEditDialogFragment.Mode) : ViewModel() {

    companion object {
        internal val TAG: String = PortfolioEditViewModel::class.java.simpleName
    }

    /**
     * create ignores modelClass and always returns a PortfolioEditViewModel holding this mode.
     */
    class Factory(
        val mode: PortfolioEditDialogFragment.Mode
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PortfolioEditViewModel(mode) as T
        }
    }

    /**
     * These hooks are called with ?.invoke, so if one is null its result or error is silently
     * dropped.
     */
    var errorHandler: ((Error) -> Unit)? = null
    var onAccountInvalid: (() -> Unit)? = null
    var portfolioCreateCallback: ((Int) -> Unit)? = null
    var portfolioUpdateCallback: ((Int) -> Unit)? = null

    /**
     * The repository is built lazily on first use, so a ViewModel that starts no action never
     * creates one.
     */
    val repository: PortfolioEditRepository by lazy { PortfolioEditRepository() }

    private val _currentPortfolio = MutableLiveData<Portfolio>()
    val currentPortfolio: LiveData<Portfolio> = _currentPortfolio

    fun createPortfolio(
        title: String,
        isTwType: Boolean,
        currency: PortfolioEditDialogFragment.Currency,
        isDefault: Boolean = false
    ) {

        // set how to handle exception by CoroutineExceptionHandler
        val handler =
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception.toString())
                // A 401 means the account needs attention, so no toast is shown in that case.
                if (exception is HttpException && exception.code() == 401) {
                    onAccountInvalid?.invoke()
                } else {
                    errorHandler?.invoke(
                        Error.createToast(
                            exception.getErrorToastMessage(
                                string(R.string.portfolio_create_error_message)
                            )
                        )
                    )
                }
            }

        viewModelScope.launch(handler) {

            // The international branch sends currency.name as a string and ignores isDefault. The
            // TW branch ignores currency.
            val portfolioId = if (!isTwType) {
                repository.createIntlPortfolio(title, currency.name) // suspend
            } else {
                repository.createTwPortfolio(title, isDefault) // suspend
            }

            portfolioCreateCallback?.invoke(portfolioId)
        }
    }

    fun getPortfolio(portfolioId: Int) {

        // set how to handle exception by CoroutineExceptionHandler
        val handler =
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception.toString())
                // Only a 401 gets a reaction here. Any other error is just logged and
                // currentPortfolio keeps its old value.
                if (exception is HttpException && exception.code() == 401) {
                    onAccountInvalid?.invoke()
                }
            }

        viewModelScope.launch(handler) {

            // LiveData get new value
            _currentPortfolio.value =
                repository.getPortfolio(portfolioId) // suspend
        }
    }

    fun updatePortfolio(
        title: String,
        isTwType: Boolean,
        currency: PortfolioEditDialogFragment.Currency,
        isDefault: Boolean = false
    ) {

        // set how to handle exception by CoroutineExceptionHandler
        val handler =
            CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception.toString())
                if (exception is HttpException && exception.code() == 401) {
                    onAccountInvalid?.invoke()
                } else {
                    errorHandler?.invoke(
                        Error.createToast(
                            exception.getErrorToastMessage(
                                string(R.string.portfolio_edit_error_message)
                            )
                        )
                    )
                }
            }

        viewModelScope.launch(handler) {

            // The id is looked up inside the coroutine, so a mode other than Edit throws into the
            // handler and shows the edit error toast.
            val pid = (mode as? PortfolioEditDialogFragment.Mode.Edit)?.portfolioId ?: throw IllegalArgumentException("portfolio Id is null in edit mode")

            if (!isTwType) {
                repository.updateIntlPortfolio(pid, title, currency.name)
            } else {
                repository.updateTwPortfolio(pid, title, isDefault)
            }

            // The callback gets the id taken from mode, not a value returned by the repository.
            portfolioUpdateCallback?.invoke(pid)
        }
    }
}
