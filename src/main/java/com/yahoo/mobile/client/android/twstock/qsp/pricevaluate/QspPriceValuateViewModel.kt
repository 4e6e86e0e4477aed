/*
 * Builds the price valuation screen state for one stock symbol and keeps it current. refresh()
 * resolves the ticker id and name, fetches valuation data only when the subscription allows it,
 * and turns it into three sections (PBR, PER, cash dividend). Each section gets an optional price
 * bar, a message and an info sheet, and the result is published to uiState as Success or Error.
 * Between startObserving and stopObserving, a quote observer rewrites each bar's current value on
 * every new last price without refetching. The init block reruns refresh each time the
 * subscription flow emits a changed price valuation feature.
 */
package com.yahoo.mobile.client.android.twstock.qsp.pricevaluate

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.FormatType
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.NonSubscribedException
import com.yahoo.mobile.client.android.twstock.qsp.pricevaluate.QspPriceValuateUiModel.Section
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteService
import com.yahoo.mobile.client.android.twstock.repository.PriceValuationRepository
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class QspPriceValuateViewModel(
    private val symbol: YSSymbol,
    private val repository: PriceValuationRepository = PriceValuationRepository(),
    quoteService: QuoteService = QuoteManager.service,
    private val subscriptionManager: SubscriptionManager = SubscriptionManager
) : ViewModel() {

    companion object {
        private val TAG: String = QspPriceValuateViewModel::class.java.simpleName
    }

    /**
     * Passes only the symbol, so the repository, quote service and subscription manager take their
     * defaults. The same view model type is returned whatever modelClass asks for.
     */
    class Factory(val symbol: YSSymbol) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return QspPriceValuateViewModel(symbol) as T
        }
    }

    /**
     * Callback when data has been loaded / refreshed
     */
    var refreshCompleteCallback: (() -> Unit)? = null

    /**
     * Stays Loading until the first refresh either succeeds or fails.
     */
    private val _uiState = MutableStateFlow<State<QspPriceValuateUiModel>>(State.Loading)
    val uiState = _uiState.asStateFlow()
    /**
     * Obtained once at construction. refresh reads its current value directly for the price and
     * number format, so it works even when nobody is observing.
     */
    private val quoteLiveData = quoteService.getQuoteLiveData(symbol)
    /**
     * Does nothing when the quote or its price is null or the state holds no model. Otherwise only
     * each bar's currentValue changes, and a section with a null bar keeps a null bar. Messages
     * keep the valuation text built by refresh.
     */
    private val quoteObserver = Observer<Quote?> {
        val lastPrice = it?.lastPrice ?: return@Observer
        val model = _uiState.value.getOrNull() ?: return@Observer
        // take(3) matches the three sections refresh always builds, in PBR, PER, dividend order.
        val newSections = model.sections.take(3).map { section ->
            section.copy(
                priceValuationBarModel = section.priceValuationBarModel?.copy(currentValue = lastPrice)
            )
        }
        _uiState.value = State.Success(model.copy(sections = newSections))
    }

    fun isSubscribed() = subscriptionManager.isPriceValuationEnable()

    /**
     * Each call launches its own coroutine, so overlapping calls can each write uiState, and the
     * last to finish wins.
     */
    fun refresh() {
        // Catches every failure in the launched block, including the error() calls below, so the
        // callback fires on failure as well as success.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            _uiState.value = State.createError(throwable)
            Log.e(TAG, throwable)
            refreshCompleteCallback?.invoke()
        }
        viewModelScope.launch(exceptionHandler) {
            // Any of these missing values ends the refresh through the handler above, which sets
            // the Error state and fires refreshCompleteCallback.
            val tickerEntity = TickerListManager.tryCacheTickerEntity(symbol) ?: error("No ticker entity")
            val yahooId = symbol.yahooId ?: tickerEntity.id ?: error("No ticker id")
            val name = tickerEntity.name ?: error("No ticker name")
            // Non-subscribers skip the network call. A NonSubscribedException is treated as no
            // data, so all three sections are still built with null bars and null messages. Any
            // other exception goes to the handler.
            val priceValuation = if (!isSubscribed()) null else {
                try {
                    repository.getPriceValuation(yahooId)
                } catch (e: NonSubscribedException) {
                    null
                }
            }

            // A live quote price is preferred over the response's close price. If both are
            // missing, no bar can be built.
            val lastPrice = quoteLiveData.value?.lastPrice ?: priceValuation?.closePrice
            // Used when no quote has arrived yet. getFormat is handed to every bar for formatting
            // numbers.
            val formatType = quoteLiveData.value?.formatType ?: FormatType.ThreeLevelsFrom10
            val num = formatType.getFormat

            // A bar exists only when the valid flag is "0" and the price and all three thresholds
            // are present. For example, pbrValid "0" with pbrPriceHigh null gives no bar, and
            // because of that no message.
            val pbrBarModel = priceValuation?.let {
                if (
                    it.pbrValid == "0" &&
                    lastPrice != null &&
                    it.pbrPriceLow != null &&
                    it.pbrPriceMedium != null &&
                    it.pbrPriceHigh != null
                ) Section.PriceValuationBarModel(
                    lastPrice,
                    num,
                    it.pbrPriceLow,
                    it.pbrPriceMedium,
                    it.pbrPriceHigh
                ) else null
            }
            // when valid is not "0", the description from the response is shown
            // when valid is "0", the price valuation bar is shown with a message
            // if the price valuation bar does not exist, there is no message
            val pbrMessage = priceValuation?.let {
                // A flag such as "1" shows pbrValidDesc as is, even when it is null. A missing pbr
                // value falls back to the data_empty text inside the message.
                if (it.pbrValid != "0") it.pbrValidDesc else if (pbrBarModel != null) {
                    string(
                        R.string.price_valuate_pbr_message,
                        name,
                        it.pbr ?: string(R.string.data_empty),
                        string(pbrBarModel.valuationText.textRes)
                    )
                } else null
            }
            // Title and info sheet are always set, so the section renders even when there is no
            // valuation data.
            val pbrSection = Section(
                title = string(R.string.price_valuate_pbr),
                message = pbrMessage,
                priceValuationBarModel = pbrBarModel,
                bottomSheet = Section.BottomSheet(
                    title = string(R.string.price_valuate_pbr),
                    message = string(R.string.price_valuate_pbr_info)
                )
            )

            // Same rules as the PBR bar, applied to the PER thresholds.
            val perBarModel = priceValuation?.let {
                if (
                    it.perValid == "0" &&
                    lastPrice != null &&
                    it.perPriceLow != null &&
                    it.perPriceMedium != null &&
                    it.perPriceHigh != null
                ) Section.PriceValuationBarModel(
                    lastPrice,
                    num,
                    it.perPriceLow,
                    it.perPriceMedium,
                    it.perPriceHigh
                ) else null
            }
            // when valid is not "0", the description from the response is shown
            // when valid is "0", the price valuation bar is shown with a message
            // if the price valuation bar does not exist, there is no message
            val perMessage = priceValuation?.let {
                // A missing per value falls back to the data_empty text.
                if (it.perValid != "0") it.perValidDesc else if (perBarModel != null) {
                    string(
                        R.string.price_valuate_per_message,
                        name,
                        it.per ?: string(R.string.data_empty),
                        string(perBarModel.valuationText.textRes)
                    )
                } else null
            }
            val perSection = Section(
                title = string(R.string.price_valuate_per),
                message = perMessage,
                priceValuationBarModel = perBarModel,
                bottomSheet = Section.BottomSheet(
                    title = string(R.string.price_valuate_per),
                    message = string(R.string.price_valuate_per_info)
                )
            )

            // Same rules, applied to the cash dividend thresholds.
            val dividendBarModel = priceValuation?.let {
                if (
                    it.dividendCashValid == "0" &&
                    lastPrice != null &&
                    it.dividendCashPriceLow != null &&
                    it.dividendCashPriceMedium != null &&
                    it.dividendCashPriceHigh != null
                ) Section.PriceValuationBarModel(
                    lastPrice,
                    num,
                    it.dividendCashPriceLow,
                    it.dividendCashPriceMedium,
                    it.dividendCashPriceHigh
                ) else null
            }
            // when valid is not "0", the description from the response is shown
            // when valid is "0", the price valuation bar is shown with a message
            // if the price valuation bar does not exist, there is no message
            val dividendMessage = priceValuation?.let {
                // The message quotes the five-year average cash dividend, not the current
                // dividend.
                if (it.dividendCashValid != "0") it.dividendCashValidDesc else if (dividendBarModel != null) {
                    string(
                        R.string.price_valuate_dividend_message,
                        name,
                        it.dividendCashAvg5Y ?: string(R.string.data_empty),
                        string(dividendBarModel.valuationText.textRes)
                    )
                } else null
            }
            val dividendSection = Section(
                title = string(R.string.price_valuate_dividend),
                message = dividendMessage,
                priceValuationBarModel = dividendBarModel,
                bottomSheet = Section.BottomSheet(
                    title = string(R.string.price_valuate_dividend),
                    message = string(R.string.price_valuate_dividend_info)
                )
            )

            // The list order must stay PBR, PER, dividend, because the quote observer relies on
            // exactly these three. isSubscribed is read again here, so it reflects the state when
            // the refresh ends.
            val model =
                QspPriceValuateUiModel(listOf(pbrSection, perSection, dividendSection), isSubscribed())
            _uiState.value = State.Success(model)

            // Called only after Success is set, so the callback always sees the new state.
            refreshCompleteCallback?.invoke()
        }
    }

    /**
     * observeForever is not tied to any lifecycle, so stopObserving must be called to remove the
     * observer.
     */
    fun startObserving() {
        quoteLiveData.observeForever(quoteObserver)
    }

    fun stopObserving() {
        quoteLiveData.removeObserver(quoteObserver)
    }

    init {
        viewModelScope.launch {
            // Two values count as equal only when the old one has a non-null priceValuation that
            // equals the new one. A null old feature or priceValuation is always treated as
            // changed, and the first emission always passes through.
            subscriptionManager.userFeature.distinctUntilChanged { old, new ->
                old?.advance?.priceValuation?.let { it == new?.advance?.priceValuation } ?: false
            }.collect {
                refresh()
            }
        }
    }

}
