/*
 * Backs a screen for adding, editing or deleting one lot of a holding in a portfolio. The
 * on…Changed setters write the form fields into private state flows. Those flows feed the public
 * display flows: the slash-formatted date, the button-enabled flag and the symbol id/name pair,
 * which is resolved once at construction. The add, update and delete actions read the current flow
 * values and give sells negative shares. They reject any change that would leave the holding with
 * negative shares, call the repository and report the outcome through an optional Result callback.
 */
package com.yahoo.mobile.client.android.twstock.portfolio.lot

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Holding
import com.yahoo.mobile.client.android.twstock.model.Lot
import com.yahoo.mobile.client.android.twstock.util.now
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * A null lot means a new lot is being added; updateLot and deleteLot need lot and its lotId and
 * otherwise return without invoking their callback.
 */
class LotEditViewModel(
    private val portfolioId: Int,
    private val holding: Holding,
    private val lot: Lot? = null,
    private val repository: LotEditRepository = LotEditRepository()
) : ViewModel() {

    companion object {
        private val TAG = LotEditViewModel::class.java.simpleName
    }

    private val costFlow = MutableStateFlow<Double?>(null)
    private val buyFlow = MutableStateFlow(true)
    private val sharesFlow = MutableStateFlow<Double?>(null)
    private val dateFlow = MutableStateFlow(
            now("yyyy-MM-dd"))
    private val symbolIdNamePairFlow = MutableStateFlow(Pair("", ""))

    /**
     * The stored date keeps the yyyy-MM-dd form from now(); only this display copy swaps dashes
     * for slashes.
     */
    val dateDisplayFlow = dateFlow.map { it.replace("-", "/") }

    /**
     * A cost of zero is accepted, but shares must be strictly positive: cost 0.0 with shares
     * 1000.0 enables the button, shares 0.0 disables it.
     */
    val buttonEnabledFlow = combine(costFlow, sharesFlow, dateFlow) { cost, shares, date ->
        !(cost == null || cost < 0.0 || shares == null || shares <= 0.0 || date.isEmpty())
    }

    val symbolIdNamePairDisplayFlow: Flow<Pair<String, String>> = symbolIdNamePairFlow

    /**
     * Only becomes true through a setter called with isUserTriggered true, so programmatic
     * prefills do not mark the form as modified.
     */
    var isModified: Boolean = false

    init {
        getDisplaySymbolId(holding.symbol, holding.symbolName)
    }

    /**
     * A known ticker supplies its systexId and name, falling back to the holding's name and then
     * to "". An unknown ticker shows yahooId itself. A null yahooId makes requireNotNull throw,
     * and the handler then resets the pair to empty strings.
     */
    private fun getDisplaySymbolId(yahooId: String?, symbolName: String?) {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            symbolIdNamePairFlow.value = Pair("", "")
            Log.e(TAG, throwable)
        }) {
            val tickerEntity = TickerListManager.getTickerEntityById(requireNotNull(yahooId))
            val (symbolId, name) = if (tickerEntity != null) {
                Pair(tickerEntity.systexId, tickerEntity.name ?: holding.symbolName ?: "")
            } else {
                Pair(yahooId, symbolName ?: "")
            }
            symbolIdNamePairFlow.value = Pair(symbolId, name)
        }
    }

    /**
     * The holding total minus this lot's old shares plus the signed new shares must stay at or
     * above zero. Holding 1000.0 with an edited lot of 300.0 sold as 800.0 gives 1000 - 300 - 800
     * = -100, which is rejected.
     */
    private fun isSharesValid(newShares: Double): Boolean =
            (holding.shares ?: 0.0) - (lot?.shares ?: 0.0) + newShares >= 0.0

    fun addLot(onRequestCompleted: ((Result<Unit>) -> Unit)? = null) {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            onRequestCompleted?.invoke(Result.failure(throwable))
            Log.e(TAG, throwable)
        }) {
            // A missing holding id, cost or shares ends the coroutine silently, so the callback is
            // not invoked in that case.
            val holdingId = holding.holdingId ?: return@launch
            val cost = costFlow.value ?: return@launch
            val shares = (sharesFlow.value ?: return@launch).let {
                if (buyFlow.value) it else -it
            }

            if (!isSharesValid(newShares = shares)) {
                onRequestCompleted?.invoke(Result.failure(SellSharesExceedError))
                return@launch
            }

            val newLot = Lot(dateFlow.value, cost, shares)
            // If the repository throws, the handler delivers the failure to the callback, and
            // success is not reported.
            repository.addLot(portfolioId, holdingId, newLot)
            onRequestCompleted?.invoke(Result.success(Unit))
        }
    }

    fun updateLot(onRequestCompleted: ((Result<Unit>) -> Unit)? = null) {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            onRequestCompleted?.invoke(Result.failure(throwable))
            Log.e(TAG, throwable)
        }) {
            val holdingId = holding.holdingId ?: return@launch
            val lotId = lot?.lotId ?: return@launch
            val cost = costFlow.value ?: return@launch
            val shares = (sharesFlow.value ?: return@launch).let {
                if (buyFlow.value) it else -it
            }

            if (!isSharesValid(newShares = shares)) {
                onRequestCompleted?.invoke(Result.failure(SellSharesExceedError))
                return@launch
            }

            // Passing the existing lotId lets the repository target the lot being edited rather
            // than create another.
            val newLot = Lot(dateFlow.value, cost, shares, lotId)
            repository.updateLot(portfolioId, holdingId, newLot)
            onRequestCompleted?.invoke(Result.success(Unit))
        }
    }

    fun deleteLot(onRequestCompleted: ((Result<Unit>) -> Unit)? = null) {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            onRequestCompleted?.invoke(Result.failure(throwable))
            Log.e(TAG, throwable)
        }) {
            val holdingId = holding.holdingId ?: return@launch
            val lotId = lot?.lotId ?: return@launch

            // Zero new shares tests whether removing this lot alone leaves the holding
            // non-negative. Deleting a buy of 1000.0 from a holding now at 200.0 gives -800 and is
            // refused.
            if (!isSharesValid(newShares = 0.0)) {
                onRequestCompleted?.invoke(Result.failure(SellSharesExceedError))
                return@launch
            }

            repository.deleteLot(portfolioId, holdingId, lotId)
            onRequestCompleted?.invoke(Result.success(Unit))
        }
    }

    /**
     * Each setter runs inside viewModelScope, so its flag and flow updates happen in the coroutine
     * rather than at the call.
     */
    fun onBuySellChanged(buy: Boolean, isUserTriggered: Boolean) {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
        }) {
            if (isUserTriggered) {
                isModified = true
            }
            buyFlow.value = buy
        }
    }

    fun onCostChanged(cost: Double?, isUserTriggered: Boolean) {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
        }) {
            if (isUserTriggered) {
                isModified = true
            }
            costFlow.value = cost
        }
    }

    fun onDateChanged(date: String, isUserTriggered: Boolean) {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
        }) {
            if (isUserTriggered) {
                isModified = true
            }
            dateFlow.value = date
        }
    }

    fun onSharesChanged(shares: Double?, isUserTriggered: Boolean) {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
        }) {
            if (isUserTriggered) {
                isModified = true
            }
            sharesFlow.value = shares
        }
    }

    /**
     * A single shared instance, so callers can recognise a rejected share check by identity in the
     * failure Result.
     */
    object SellSharesExceedError : Throwable()

    /**
     * Builds the view model with its default repository from the portfolio, holding and optional
     * lot given here.
     */
    class Factory(private val portfolioId: Int, private val holding: Holding, private val lot: Lot? = null) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return LotEditViewModel(
                    portfolioId = portfolioId, holding = holding, lot = lot) as T
        }
    }
}
