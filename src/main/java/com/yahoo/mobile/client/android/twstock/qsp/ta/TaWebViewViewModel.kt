/*
 * Turns the quote service's LiveData for the symbol passed in through saved state into a StateFlow
 * of basic quote data, kept alive in the view model scope.
 */
package com.yahoo.mobile.client.android.twstock.qsp.ta

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteService

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class TaWebViewViewModel @Inject constructor(
    handle: SavedStateHandle,
    quoteService: QuoteService
) : ViewModel() {

    companion object {
        private val TAG = TaWebViewViewModel::class.java.simpleName
    }

    /**
     * Fails with IllegalArgumentException at construction if the "YSSYMBOL" entry is missing, so
     * the caller must always supply it.
     */
    private val ysSymbol = requireNotNull(handle.get<YSSymbol>("YSSYMBOL"))

    /**
     * Starts collecting at the first subscriber and stops only when viewModelScope is cancelled;
     * it holds null until a quote arrives, and a null LiveData value stays null.
     */
    val quoteBasic = quoteService.getQuoteLiveData(ysSymbol)
        .asFlow()
        .map { it?.toQuoteBasic() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Lazily,
            initialValue = null
        )
}
