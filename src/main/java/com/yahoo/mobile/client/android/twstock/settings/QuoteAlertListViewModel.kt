/*
 * Backs the quote-alert list screen by turning the alert manager's symbol stream into a list UI
 * state and exposing migration progress, snackbar and popup flags as StateFlows. The init block
 * starts a refresh, then two collectors: one for migration state and one for alert symbols. While
 * the manager reports that a migration is needed, list updates are skipped and the refresh leaves
 * a forced-migration error in place. The reorder, delete and toggle actions open the migration
 * popup instead of acting. All writes go through the manager, and the list is rebuilt when its
 * symbols flow emits again or after migrate.
 */
package com.yahoo.mobile.client.android.twstock.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.manager.QuoteAlertManager
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.QuoteAlertSymbol
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class QuoteAlertListViewModel @Inject constructor(
    private val quoteAlertManager: QuoteAlertManager,
    private val tickerListManager: TickerListManager
) : ViewModel() {
    companion object {
        private val TAG: String = QuoteAlertListViewModel::class.java.simpleName
    }

    /**
     * Starts as Loading and is replaced by the refresh error handler, the forced-migration error,
     * the symbol collector or migrate.
     */
    private val _uiState: MutableStateFlow<State<QuoteAlertListModel>> = MutableStateFlow(State.Loading)
    val uiState: StateFlow<State<QuoteAlertListModel>> = _uiState.asStateFlow()

    /**
     * True only while the manager's migration state equals Migrating, and false for every other
     * state.
     */
    private val _isMigrating = MutableStateFlow(false)
    val isMigrating: StateFlow<Boolean> = _isMigrating.asStateFlow()

    /**
     * Holds the last snackbar shown; nothing in this class resets it to null.
     */
    private val _snackbarConfig: MutableStateFlow<StockSnackbarConfig?> = MutableStateFlow(null)
    val snackbarConfig: StateFlow<StockSnackbarConfig?> = _snackbarConfig.asStateFlow()

    /**
     * Raised by the mutating actions while a migration is pending and cleared only by
     * dismissPopup.
     */
    private val _showMigrationPopup = MutableStateFlow(false)
    val showMigrationPopup: StateFlow<Boolean> = _showMigrationPopup.asStateFlow()

    /**
     * Loading is set by the field initializer before these run; the launches share viewModelScope
     * and are cancelled with it.
     */
    init {
        loadInitialUiState()
        collectMigrationState()
        collectQuoteAlertSymbols()
    }

    /**
     * Finishes the migration flow.
     * */
    private fun finishMigrationFlow() {
        quoteAlertManager.finishMigrationFlow()
    }

    private fun loadInitialUiState() {
        // Maps a failed refresh to NetworkUnavailable for NoConnectivityException and to the
        // default error otherwise.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            when (throwable) {
                is NoConnectivityException -> _uiState.value = State.Error(Error.NetworkUnavailable)
                else -> {
                    _uiState.value = State.Error(Error.Default)
                }
            }
        }
        viewModelScope.launch(exceptionHandler) {
            quoteAlertManager.refreshQuoteAlert()
            // Handle migration situation
            if (quoteAlertManager.needToMigrate) {
                // This error stays on screen because the symbol collector ignores emissions while
                // needToMigrate is true.
                _uiState.value = State.Error(QuoteAlertActivity.forceMigrationError)
            }
        }
    }

    private fun collectMigrationState() {
        viewModelScope.launch {
            // collectLatest cancels work for an older state when a newer one arrives.
            quoteAlertManager.migrationState.collectLatest { state ->
                _isMigrating.value = state == QuoteAlertManager.MigrationState.Migrating
                val snackbarConfig = when (state) {
                    QuoteAlertManager.MigrationState.Success -> StockSnackbarConfig(
                        StockSnackbarStyle.Success,
                        string(R.string.quote_alert_migration_success)
                    )
                    QuoteAlertManager.MigrationState.Fail -> StockSnackbarConfig(
                        StockSnackbarStyle.Warning,
                        string(R.string.quote_alert_migration_fail)
                    )
                    else -> null
                }
                // Only Success and Fail produce a snackbar; other states leave the current config
                // untouched.
                snackbarConfig?.let { showSnackbar(it) }

                if (state == QuoteAlertManager.MigrationState.Success) {
                    // Runs after the success snackbar is posted, so the message is shown before
                    // the manager finishes the flow.
                    finishMigrationFlow()
                }
            }
        }
    }

    private fun collectQuoteAlertSymbols() {
        viewModelScope.launch {
            quoteAlertManager.symbols.collectLatest { multiAlertSymbols ->
                // Skip updates while a migration is still pending.
                if (quoteAlertManager.needToMigrate) {
                    return@collectLatest
                }
                // Alerts with a null symbol or a null enable flag are dropped; for example, three
                // alerts with one null flag give two items, and if none survive the state becomes
                // the empty-data error.
                val newUiState = multiAlertSymbols.mapNotNull { alertSymbol ->
                    val ysSymbol = alertSymbol.symbol?.let { systexId ->
                        YSSymbol.createFromSystex(systexId, ServiceType.Twse)
                    } ?: return@mapNotNull null
                    // The ticker name may be missing from the cache, in which case orDataEmpty
                    // supplies the placeholder text.
                    val tickerEntity = tickerListManager.tryCacheTickerEntity(ysSymbol)
                    QuoteAlertListModel.Item(
                        ysSymbol,
                        StringUtils.orDataEmpty(tickerEntity?.name),
                        alertSymbol.enable
                            ?: return@mapNotNull null
                    )
                }.let { items ->
                    if (items.isEmpty()) State.Error(QuoteAlertActivity.emptyDataError) else State.Success(QuoteAlertListModel(items))
                }
                _uiState.value = newUiState
            }
        }
    }

    /**
     * The collector skipped emissions while migration was pending, so the list is rebuilt here
     * from the current symbols value using the same mapping rules as the collector.
     */
    fun migrate() {
        viewModelScope.launch {
            // Migration process
            quoteAlertManager.migrate()
            // Update UI manually
            val symbols = quoteAlertManager.symbols.value
            val newUiState = symbols.mapNotNull { alertSymbol ->
                val ysSymbol = alertSymbol.symbol?.let { systexId ->
                    YSSymbol.createFromSystex(systexId, ServiceType.Twse)
                } ?: return@mapNotNull null
                val tickerEntity = tickerListManager.tryCacheTickerEntity(ysSymbol)
                QuoteAlertListModel.Item(
                    ysSymbol,
                    StringUtils.orDataEmpty(tickerEntity?.name),
                    alertSymbol.enable
                        ?: return@mapNotNull null
                )
            }.let { items ->
                if (items.isEmpty()) State.Error(QuoteAlertActivity.emptyDataError) else State.Success(QuoteAlertListModel(items))
            }
            _uiState.value = newUiState
        }
    }

    fun getMigrationMoreLink(): String = "https://tw.help.yahoo.com/kb/%E5%A6%82%E4%BD%95%E8%A8%AD%E5%AE%9A%E5%80%8B%E8%82%A1%E5%88%B0%E5%83%B9%E8%AD%A6%E7%A4%BA%EF%BC%9F-sln28767.html"

    fun getMigrationPopupDescription(): String = "請登入帳號完成「到價警示」同步設定，以持續接收到價通知，您設定的資訊將會安全儲存於雲端。"

    fun moveItem(from: Int, to: Int) {
        // The empty handler swallows failures, so a failed action leaves the state and flags
        // unchanged.
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
        }
        viewModelScope.launch(exceptionHandler) {
            if (quoteAlertManager.needToMigrate) {
                _showMigrationPopup.value = true
                return@launch
            }
            // Returns early unless a list model is available, so reordering does nothing while the
            // screen is loading or in error.
            val currentState = uiState.value.getOrNull() ?: return@launch
            val alertItems = currentState.alertItems ?: return@launch
            // Works on a copy: with items [A, B, C], from 0 to 2 removes A to give [B, C] and
            // inserts it at 2 to give [B, C, A]; an out-of-range index throws and is swallowed by
            // the handler.
            val newOrder = alertItems.toMutableList().apply {
                val movedItem = removeAt(from)
                add(to, movedItem)
            }.map {
                it.symbol
            }
            // uiState is not touched here; the list changes only when the manager's symbols flow
            // emits.
            quoteAlertManager.updateQuoteAlertOrder(newOrder)
        }
    }

    fun deleteItem(item: QuoteAlertListModel.Item) {
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
        }
        viewModelScope.launch(exceptionHandler) {
            if (quoteAlertManager.needToMigrate) {
                _showMigrationPopup.value = true
                return@launch
            }
            // The alert is identified by its YSSymbol, and the list refreshes through the symbol
            // collector.
            quoteAlertManager.deleteQuoteAlert(item.symbol)
        }
    }

    fun updateItemEnableStatus(item: QuoteAlertListModel.Item, enable: Boolean) {
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
        }
        viewModelScope.launch(exceptionHandler) {
            if (quoteAlertManager.needToMigrate) {
                _showMigrationPopup.value = true
                return@launch
            }
            // Builds a single-element array keyed by the symbol's originalId with the new flag,
            // then spreads it into the vararg update.
            val param = arrayOf(QuoteAlertSymbol(item.symbol.originalId, enable))
            quoteAlertManager.updateQuoteAlert(*param)
        }
    }

    fun showSnackbar(config: StockSnackbarConfig) {
        // Public so the screen can post its own messages through the same flow as the migration
        // results.
        _snackbarConfig.value = config
    }

    fun dismissPopup() {
        // Only hides the popup; the pending-migration check still applies to the next action.
        _showMigrationPopup.value = false
    }
}
