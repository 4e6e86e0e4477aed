/*
 * Exposes the display name of one symbol as LiveData for a finance detail screen. On construction
 * it launches one coroutine that asks TickerListManager for the ticker entity and publishes its
 * name. Failures go to a handler that only logs them. The nested Factory passes the symbol into
 * the constructor, because the ViewModel needs an argument to be built.
 */
package com.yahoo.mobile.client.android.twstock.qsp.finance

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol

import com.yahoo.mobile.client.share.logging.Log

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class FinanceDetailViewModel(private val ysSymbol: YSSymbol) : ViewModel() {

    companion object {
        private val TAG = FinanceDetailViewModel::class.java.simpleName
    }

    private val _symbolName = MutableLiveData<String>()
    val symbolName: LiveData<String> = _symbolName

    init {
        // Logs any exception thrown while loading the symbol name
        val coroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                Log.e(TAG, exception)
            }
        }

        // The load runs once per ViewModel instance, so observers that attach later still receive
        // the last value. viewModelScope cancels the job when the ViewModel is cleared.
        viewModelScope.launch(context = coroutineExceptionHandler) {
            val symbol = TickerListManager.tryCacheTickerEntity(ysSymbol)
            // A null entity publishes an empty string, so observers never receive null.
            // viewModelScope runs on the main dispatcher, which setting value requires.
            _symbolName.value = symbol?.name ?: ""
        }
    }

    class Factory(private val ysSymbol: YSSymbol) : ViewModelProvider.Factory {
        /**
         * modelClass is ignored, so this factory returns a FinanceDetailViewModel for any
         * requested class.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return FinanceDetailViewModel(ysSymbol) as T
        }
    }
}
