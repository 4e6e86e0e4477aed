/*
 * Backs a screen for editing price alerts on one stock symbol. setCurrentSymbol starts quote
 * observation, loads the display name and builds six editable condition models, either from
 * locally stored alert data while migration is pending or from the manager's symbol list. Edits go
 * through updateCondition into conditionState. completeSetting turns the models back into a
 * QuoteAlertSymbol and sends it to QuoteAlertManager only when it differs from the loaded one.
 * Migration state is collected from construction onward and drives isMigrating and the result
 * snackbars, while initialQuoteAlertSymbol is the shared baseline that both changedConditions and
 * completeSetting compare against.
 */
package com.yahoo.mobile.client.android.twstock.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.QuoteAlertCondition
import com.yahoo.mobile.client.android.twstock.model.QuoteAlertSymbol
import com.yahoo.mobile.client.android.twstock.model.QuoteAlertValueCondition
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.network.getErrorToastMessage
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteService
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest

@HiltViewModel
class QuoteAlertSymbolViewModel @Inject constructor(
    private val quoteAlertManager: QuoteAlertManager,
    private val tickerListManager: TickerListManager,
    private val quoteService: QuoteService
) : ViewModel() {

    /**
     * Which dialog the screen shows; a null value in popup means no dialog.
     */
    enum class Popup {
        QuoteAlertMigration,
        FullCapacity,
    }

    companion object {
        private val TAG = QuoteAlertSymbolViewModel::class.java.simpleName
    }

    /**
     * Null until setCurrentSymbol is called; symbolId, observeQuote and loadSymbolName all read
     * it.
     */
    private var currentSymbol: YSSymbol? = null

    private val _symbolName = MutableStateFlow("")
    val symbolName: StateFlow<String> = _symbolName.asStateFlow()

    /**
     * Starts as Loading, so updateCondition, changedConditions and completeSetting do nothing
     * until loadQuoteAlert sets Success.
     */
    private val _conditionState = MutableStateFlow<State<List<QuoteAlertConditionModel>>>(State.Loading)
    val conditionState: StateFlow<State<List<QuoteAlertConditionModel>>> = _conditionState.asStateFlow()

    private val _quoteBasicStateFlow = MutableStateFlow<QuoteBasic?>(null)

    /**
     * True once a stored alert exists for the symbol or a condition is edited; reset to false on
     * each symbol switch.
     */
    private val _isCompleteEnable = MutableStateFlow(false)
    val isCompleteEnable: StateFlow<Boolean> = _isCompleteEnable.asStateFlow()

    private val _isMigrating = MutableStateFlow(false)
    val isMigrating = _isMigrating.asStateFlow()

    private val _popup = MutableStateFlow<Popup?>(null)
    val popup = _popup.asStateFlow()

    private val _snackbarConfig = MutableStateFlow<StockSnackbarConfig?>(null)
    val snackbarConfig = _snackbarConfig.asStateFlow()

    /**
     * Set by a successful updateCondition and cleared on a symbol switch; completeSetting does not
     * clear it.
     */
    var hasChanged = false
        private set

    /**
     * Baseline loaded by loadQuoteAlert; null when the symbol has no stored alert.
     */
    private var initialQuoteAlertSymbol: QuoteAlertSymbol? = null

    /**
     * Held so that stopObserveQuote detaches the observer from the same LiveData it was added to.
     */
    private var quoteBasicLiveData: LiveData<QuoteBasic?>? = null
    private val quoteBasicObserver = Observer<QuoteBasic?> {
        _quoteBasicStateFlow.value = it
    }

    init {
        collectMigrationState()
    }

    private fun collectMigrationState() {
        viewModelScope.launch {
            // collectLatest would cancel handling of an older state when a newer one arrives, but
            // no step here suspends, so each state is handled in full.
            quoteAlertManager.migrationState.collectLatest {
                _isMigrating.value = it == QuoteAlertManager.MigrationState.Migrating

                when (it) {
                    QuoteAlertManager.MigrationState.Success -> {
                        showSnackbar(
                            StockSnackbarConfig(
                                style = StockSnackbarStyle.Success,
                                message = string(R.string.quote_alert_migration_success)
                            )
                        )
                    }
                    QuoteAlertManager.MigrationState.Fail -> {
                        showSnackbar(
                            StockSnackbarConfig(
                                style = StockSnackbarStyle.Warning,
                                message = string(R.string.quote_alert_migration_fail)
                            )
                        )
                    }
                    else -> {}
                }

                // Only Success ends the manager's migration flow; Fail and the other states leave
                // it open.
                if (it == QuoteAlertManager.MigrationState.Success) {
                    finishMigrationFlow()
                }
            }
        }
    }

    val migrationMoreLink =
        "https://tw.help.yahoo.com/kb/%E5%A6%82%E4%BD%95%E8%A8%AD%E5%AE%9A%E5%80%8B%E8%82%A1%E5%88%B0%E5%83%B9%E8%AD%A6%E7%A4%BA%EF%BC%9F-sln28767.html"

    val migrationPopupDescription = "請登入帳號完成「到價警示」同步設定，以持續接收到價通知，您設定的資訊將會安全儲存於雲端。"

    fun setCurrentSymbol(symbol: YSSymbol) {
        // Passing the same symbol again is a no-op, so pending edits survive.
        if (currentSymbol != symbol) {
            currentSymbol = symbol
            hasChanged = false
            _isCompleteEnable.value = false
            // Must run before observeQuote replaces quoteBasicLiveData; otherwise the old LiveData
            // keeps the observer and keeps pushing the previous symbol's quotes into the flow.
            stopObserveQuote()
            observeQuote()
            loadSymbolName()
            loadQuoteAlert()
        }
    }

    val symbolId: String?
        get() = currentSymbol?.systexId

    val quoteBasicStateFlow: StateFlow<QuoteBasic?> = _quoteBasicStateFlow.asStateFlow()

    // Full when 20 symbols already have alerts and the current one is not among them
    val fullCapacity: Boolean
        get() = quoteAlertManager.symbols.value.let { symbols ->
            symbols.size >= 20 && !symbols.any { it.symbol == symbolId }
        }

    /**
     * While true, loadQuoteAlert builds the form from local data instead of the manager's symbol
     * list.
     */
    val needToMigrate: Boolean
        get() = quoteAlertManager.needToMigrate

    val changedConditions: List<QuoteAlertConditionModel>
        get() {
            // Returns empty while still loading. Example: if only UpPrice was switched on, only
            // the UpPrice model differs from its initial counterpart, so it is the single entry
            // returned.
            val conditions = _conditionState.value.getOrNull() ?: return emptyList()
            val initialConditions = toQuoteAlertConditionModelList(initialQuoteAlertSymbol)
            return conditions.filter { it != initialConditions.firstOrNull { v -> v.type == it.type } }
        }

    fun showPopup(popup: Popup) {
        _popup.value = popup
    }

    fun dismissPopup() {
        _popup.value = null
    }

    fun updateCondition(condition: QuoteAlertConditionModel) {
        // Compare-and-set retry: if conditionState changed between the read and the write, the
        // loop rereads and reapplies the edit. An unknown type or a non-Success state leaves
        // everything unchanged.
        while (true) {
            val current = _conditionState.value
            val conditions = current.getOrNull()?.toMutableList() ?: return
            val index = conditions.indexOfFirst { it.type == condition.type }
            if (index >= 0) {
                conditions[index] = condition
                val next = conditions.toList()
                if (_conditionState.compareAndSet(current, State.Success(next))) {
                    hasChanged = true
                    _isCompleteEnable.value = true
                    break
                }
            } else {
                break
            }
        }
    }

    private fun loadQuoteAlert() {
        val quoteAlertSymbol = if (quoteAlertManager.needToMigrate) {
            val symbol = symbolId
            // The enable flag and the conditions come from two separate local lists matched by
            // originalId. If the conditions list has no entry, the result is null even when the
            // enable list has one.
            val enable = quoteAlertManager.localQuoteAlertSymbols?.find { it.symbol.originalId == symbol }?.enable ?: false
            // Local values of LOCAL_CONDITION_DEFAULT_VALUE mean the value was never set
            quoteAlertManager.localQuoteAlertConditions?.find { it.symbol.originalId == symbol }?.run {
                QuoteAlertSymbol(
                    symbol = symbol,
                    enable = enable,
                    upLimit = QuoteAlertCondition(upLimitOn),
                    downLimit = QuoteAlertCondition(downLimitOn),
                    upPrice = QuoteAlertValueCondition(if (upPrice != QuoteAlertManager.LOCAL_CONDITION_DEFAULT_VALUE) upPrice else null, upPriceOn),
                    downPrice = QuoteAlertValueCondition(if (downPrice != QuoteAlertManager.LOCAL_CONDITION_DEFAULT_VALUE) downPrice else null, downPriceOn),
                    upRatio = QuoteAlertValueCondition(if (upRatio != QuoteAlertManager.LOCAL_CONDITION_DEFAULT_VALUE) upRatio else null, upRatioOn),
                    downRatio = QuoteAlertValueCondition(if (downRatio != QuoteAlertManager.LOCAL_CONDITION_DEFAULT_VALUE) downRatio else null, downRatioOn),
                )
            }
        } else {
            // The manager's list is matched by symbolId here, not by originalId.
            quoteAlertManager.symbols.value.find { it.symbol == symbolId }
        }
        initialQuoteAlertSymbol = quoteAlertSymbol
        // Example: a symbol with no stored alert gets six disabled models with empty inputs, and
        // Complete stays disabled until an edit.
        _isCompleteEnable.value = quoteAlertSymbol != null
        _conditionState.value = State.Success(toQuoteAlertConditionModelList(quoteAlertSymbol))
    }

    /**
     * After the suspending migrate returns, the form and baseline are rebuilt from whichever
     * source needToMigrate then selects.
     */
    fun migrate() {
        viewModelScope.launch {
            quoteAlertManager.migrate()
            loadQuoteAlert()
        }
    }

    private fun finishMigrationFlow() = quoteAlertManager.finishMigrationFlow()

    private fun loadSymbolName() {
        // A failing ticker lookup is only logged, which leaves the previous name in symbolName.
        viewModelScope.launch(
            context = CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception)
            }
        ) {
            currentSymbol?.run {
                // A ticker that resolves to nothing shows an empty name.
                _symbolName.value = tickerListManager.tryCacheTickerEntity(this)?.name ?: ""
            }
        }
    }

    private fun observeQuote() {
        currentSymbol?.run {
            // Each call creates a new mapped LiveData. observeForever keeps it active regardless
            // of lifecycle until stopObserveQuote removes the observer.
            quoteBasicLiveData = quoteService.getQuoteLiveData(this).map { quote ->
                quote?.toQuoteBasic()
            }
            quoteBasicLiveData?.observeForever(quoteBasicObserver)
        }
    }

    fun stopObserveQuote() {
        quoteBasicLiveData?.removeObserver(quoteBasicObserver)
    }

    private fun removeTrailingDot(value: String): String = if (value.endsWith(".")) value.dropLast(1) else value

    private fun showSnackbar(config: StockSnackbarConfig?) {
        _snackbarConfig.value = config
    }

    /**
     * Always returns six models in a fixed order, one per type. A null symbol yields all of them
     * disabled with empty inputs. Values are rendered with toString, so 12.5 becomes "12.5".
     */
    private fun toQuoteAlertConditionModelList(quoteAlertSymbol: QuoteAlertSymbol?) = listOf(
        QuoteAlertConditionModel(
            type = QuoteAlertConditionModel.Type.UpLimit,
            enable = quoteAlertSymbol?.upLimit?.enable == true
        ),
        QuoteAlertConditionModel(
            type = QuoteAlertConditionModel.Type.DownLimit,
            enable = quoteAlertSymbol?.downLimit?.enable == true
        ),
        QuoteAlertConditionModel(
            type = QuoteAlertConditionModel.Type.UpPrice,
            enable = quoteAlertSymbol?.upPrice?.enable == true,
            inputValue = quoteAlertSymbol?.upPrice?.value?.toString() ?: ""
        ),
        QuoteAlertConditionModel(
            type = QuoteAlertConditionModel.Type.DownPrice,
            enable = quoteAlertSymbol?.downPrice?.enable == true,
            inputValue = quoteAlertSymbol?.downPrice?.value?.toString() ?: ""
        ),
        QuoteAlertConditionModel(
            type = QuoteAlertConditionModel.Type.UpRatio,
            enable = quoteAlertSymbol?.upRatio?.enable == true,
            inputValue = quoteAlertSymbol?.upRatio?.value?.toString() ?: ""
        ),
        QuoteAlertConditionModel(
            type = QuoteAlertConditionModel.Type.DownRatio,
            enable = quoteAlertSymbol?.downRatio?.enable == true,
            inputValue = quoteAlertSymbol?.downRatio?.value?.toString() ?: ""
        ),
    )

    /**
     * Each condition is taken from the first model of its type, and a missing type gives a null
     * condition. Inputs are parsed after dropping a trailing dot, so "12." gives 12.0, while "" or
     * "abc" gives a null value with enable kept. The symbol's enable is true if any model is
     * enabled. Fields not set here keep the baseline's values, or those of
     * QuoteAlertSymbol(symbolId) when there is no baseline.
     */
    private fun toQuoteAlertSymbol(models: List<QuoteAlertConditionModel>, initialQuoteAlertSymbol: QuoteAlertSymbol?): QuoteAlertSymbol {
        val upLimit = models.firstOrNull { it.type == QuoteAlertConditionModel.Type.UpLimit }?.let { QuoteAlertCondition(enable = it.enable) }
        val downLimit = models.firstOrNull { it.type == QuoteAlertConditionModel.Type.DownLimit }?.let { QuoteAlertCondition(enable = it.enable) }
        val upPrice = models.firstOrNull { it.type == QuoteAlertConditionModel.Type.UpPrice }?.let { QuoteAlertValueCondition(value = removeTrailingDot(it.inputValue).toDoubleOrNull(), enable = it.enable) }
        val downPrice = models.firstOrNull { it.type == QuoteAlertConditionModel.Type.DownPrice }?.let { QuoteAlertValueCondition(value = removeTrailingDot(it.inputValue).toDoubleOrNull(), enable = it.enable) }
        val upRatio = models.firstOrNull { it.type == QuoteAlertConditionModel.Type.UpRatio }?.let { QuoteAlertValueCondition(value = removeTrailingDot(it.inputValue).toDoubleOrNull(), enable = it.enable) }
        val downRatio = models.firstOrNull { it.type == QuoteAlertConditionModel.Type.DownRatio }?.let { QuoteAlertValueCondition(value = removeTrailingDot(it.inputValue).toDoubleOrNull(), enable = it.enable) }
        return (initialQuoteAlertSymbol ?: QuoteAlertSymbol(symbolId)).copy(
            enable = models.any { it.enable },
            upLimit = upLimit,
            downLimit = downLimit,
            upPrice = upPrice,
            downPrice = downPrice,
            upRatio = upRatio,
            downRatio = downRatio,
        )
    }

    /**
     * Any exception, including one from updateQuoteAlert, is logged and shown as a warning
     * snackbar, and onSuccessComplete is not called in that case.
     */
    fun completeSetting(onSuccessComplete: () -> Unit) {
        viewModelScope.launch(
            context = CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, throwable)
                _snackbarConfig.value = StockSnackbarConfig(
                    style = StockSnackbarStyle.Warning,
                    message = throwable.getErrorToastMessage()
                )
            }
        ) {
            val models = _conditionState.value.getOrNull() ?: return@launch
            val quoteAlertSymbol = toQuoteAlertSymbol(models, initialQuoteAlertSymbol)
            // Example: an existing alert saved with no edits rebuilds equal to the baseline and
            // skips the update. With a null baseline the built symbol never equals null, so it is
            // always sent.
            if (quoteAlertSymbol == initialQuoteAlertSymbol) {
                onSuccessComplete()
                return@launch
            }
            quoteAlertManager.updateQuoteAlert(
                quoteAlertSymbol
            )
            // Reached only after updateQuoteAlert returns without throwing.
            onSuccessComplete()
        }
    }
}
