/*
 * Loads one screener's matched symbols, either saved or predefined, and exposes them as a table
 * state that grows page by page as the user scrolls, while live quotes are merged into the rows in
 * batches. The subscription collector in init triggers refresh, and its first emission starts the
 * first load; loadScreener fetches page one, builds the table, registers quote providers and then
 * recomputes the criteria edit status through updateSelectedCriteria and updateStatusBar. Scroll
 * reports feed updateLastVisibleRowIndex, which calls loadMore near the end, and loadAll pages
 * until nothing is left. nextOffset, loadMoreJob, scrolledBottomIndex and the quote buffer are
 * shared by these paths. Popups, the naming dialog and snackbars are plain state flows set here
 * and cleared by the UI.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.CriteriaValues
import com.yahoo.mobile.client.android.twstock.model.Screener
import com.yahoo.mobile.client.android.twstock.model.ScreenerSymbol
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.network.getErrorToastMessage
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.repository.ScreenerRepository
import com.yahoo.mobile.client.android.twstock.screener.ScreenerTableData.ChangedSymbols
import com.yahoo.mobile.client.android.twstock.screener.ScreenerTableData.RowData
import com.yahoo.mobile.client.android.twstock.screener.create.CriteriaEditUiModel
import com.yahoo.mobile.client.android.twstock.screener.criteria.CriteriaGroup
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.util.getFormattedTimeFromUtcString
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * screenerId and isPredefined together choose which repository endpoint (saved or predefined)
 * serves every page request.
 */
class ScreenerSymbolsViewModel(
    private val screenerId: String,
    private val isPredefined: Boolean,
    private val repository: ScreenerRepository = ScreenerRepository(),
    private val subscriptionManager: SubscriptionManager = SubscriptionManager,
) : ViewModel() {

    companion object {
        private val TAG = ScreenerSymbolsViewModel::class.java.simpleName
    }

    /**
     * Each title and description is resolved through string() once, when the enum constants are
     * initialized, not each time a popup is shown.
     */
    enum class Popup(val title: String, val description: String) {
        ForbidEditing(
            string(R.string.subscription_screener_saved_exceed_capacity_title),
            string(R.string.subscription_screener_saved_exceed_capacity_description),
        ),

        SubscribedScreener(
            string(R.string.screener_symbols_subscription_title),
            string(R.string.screener_symbols_subscription_message),
        ),
    }

    /**
     * Offset of the next page from the last response; null means no further page, which stops both
     * loadMore and the loadAll loop.
     */
    private var nextOffset: Int? = null
    /**
     * Page fetch started by scrolling; its isActive state blocks overlapping fetches, loadAll
     * joins it first and refresh cancels it.
     */
    private var loadMoreJob: Job? = null
    var screener: Screener? = null
    var groups: List<CriteriaGroup>? = null

    /**
     * Buffer of quote rows waiting to be merged; it is non-empty only while a delayed flush is
     * pending.
     */
    internal val updateRowDataList = ArrayList<RowData>()
    /**
     * Null quotes are ignored. For example, three quotes arriving within 500 ms cause one launched
     * flush and a single state emission containing all three.
     */
    private val quoteRegistryManager = QuoteRegistryManager {
        it?.let {
            val rowData = RowData(quoteBasic = it.toQuoteBasic())
            // The first queued update schedules a batched submit after a short delay
            if (updateRowDataList.isEmpty()) {
                viewModelScope.launch(CoroutineExceptionHandler { _, e -> Log.e(TAG, e) }) {
                    delay(500L)
                    submitQuotesUpdate()
                    // Clearing after the submit empties the buffer, so the next quote schedules a
                    // fresh flush.
                    updateRowDataList.clear()
                }
            }
            // Added after the emptiness check so that only the first quote of a batch launches the
            // delayed flush.
            updateRowDataList.add(rowData)
        }
    }

    internal val _screenerSymbolsUiState =
        MutableStateFlow<State<ScreenerSymbolsUiModel>>(State.Loading)
    val screenerSymbolsUiState: StateFlow<State<ScreenerSymbolsUiModel>> =
        _screenerSymbolsUiState.asStateFlow()

    internal val _snackbarConfig: MutableStateFlow<StockSnackbarConfig?> = MutableStateFlow(null)
    val snackbarConfig: StateFlow<StockSnackbarConfig?> = _snackbarConfig.asStateFlow()

    // 編輯類

    private val selectedCriteria = ArrayList<CriteriaGroup.Category.Criteria>()
    /**
     * Starts as Loading and is set back to Loading each time the screener's criteria are reloaded.
     */
    private val _criteriaEditUiState = MutableStateFlow<State<CriteriaEditUiModel>>(State.Loading)
    val criteriaEditUiState: StateFlow<State<CriteriaEditUiModel>> =
        _criteriaEditUiState.asStateFlow()

    private val _showPopup = MutableStateFlow<Popup?>(null)
    val showPopup: StateFlow<Popup?> = _showPopup.asStateFlow()

    private val _showNamingDialog = MutableStateFlow(false)
    val showNamingDialog: StateFlow<Boolean> = _showNamingDialog.asStateFlow()

    internal val _isLoadingAllSymbols = MutableStateFlow(false)
    val isLoadingAllSymbols: StateFlow<Boolean> = _isLoadingAllSymbols.asStateFlow()

    /**
     * Furthest row index reported by the UI; it only grows, and -1 means nothing has been reported
     * yet.
     */
    private var scrolledBottomIndex = -1

    init {
        // Reload the screener whenever the saved-screener entitlement changes
        viewModelScope.launch {
            // The predicate treats emissions as equal only when the old feature and its
            // screenerSaved value are non-null and equal to the new one; if the old value is null,
            // every emission refreshes. For example, true then true is skipped, while true then
            // false reloads the screener.
            subscriptionManager.userFeature
                .distinctUntilChanged { old, new ->
                    old?.advance?.screenerSaved?.let { it == new?.advance?.screenerSaved } ?: false
                }
                .collect { refresh() }
        }
    }

    fun isSubscribed(): Boolean {
        return subscriptionManager.isScreenerSavedEnable()
    }

    fun isUserLoggedIn() = AccountHelper.isUserLoggedIn()

    /**
     * Sets the loading flag first so scroll-triggered loadMore calls return early, then waits for
     * any page already in flight so that nextOffset is current. It fetches 400 rows per request
     * until no offset remains. On failure the handler shows a warning snackbar and clears the
     * flag, and onComplete is not called.
     */
    fun loadAll(onComplete: () -> Unit) {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, e ->
                Log.e(TAG, e)
                _snackbarConfig.value =
                    StockSnackbarConfig(
                        StockSnackbarStyle.Warning,
                        string(R.string.error_other),
                    )
                _isLoadingAllSymbols.value = false
            },
        ) {
            _isLoadingAllSymbols.value = true

            loadMoreJob?.join()

            while (nextOffset != null) {
                // nextOffset is a mutable property and cannot be smart-cast, so the elvis break
                // handles a null read after the loop check.
                loadMore(nextOffset ?: break, limit = 400)
            }

            onComplete()
            _isLoadingAllSymbols.value = false
        }
    }

    override fun onCleared() {
        // Stops quote observation before the view model goes away.
        quoteRegistryManager.stopObserving()
        super.onCleared()
    }

    /**
     * Stops quote observation for the old rows; loadScreener re-registers providers for the new
     * rows once its fetch succeeds, and any pending page fetch from the previous load is
     * cancelled.
     */
    fun refresh() {
        quoteRegistryManager.stopObserving()
        loadScreener()
        loadMoreJob?.cancel()
    }

    fun saveScreener(title: String, desc: String, onSaveSuccess: () -> Unit) {
        // ifEmpty turns an empty criteria list into null, so the call silently does nothing when
        // there is no loaded model or no criteria.
        val criteria = _screenerSymbolsUiState.value.getOrNull()?.screener?.criteria?.ifEmpty { null } ?: return
        // onSaveSuccess runs only after the post returns normally; on failure the handler shows
        // the error's toast message instead.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            _snackbarConfig.value =
                StockSnackbarConfig(
                    StockSnackbarStyle.Warning,
                    throwable.getErrorToastMessage(),
                )
        }) {
            repository.postScreenerSaved(title, desc, criteria)
            onSaveSuccess()
        }
    }

    fun showAddStarResultSnackbar(snackbarConfig: StockSnackbarConfig) {
        _snackbarConfig.value = snackbarConfig
    }

    fun showEditScreenerSuccessSnackbar() {
        _snackbarConfig.value =
            StockSnackbarConfig(
                StockSnackbarStyle.Success,
                string(R.string.screener_create_save_success),
            )
    }

    fun showNamingDialog() {
        _showNamingDialog.value = true
    }

    fun showPopup(popup: Popup) {
        _showPopup.value = popup
    }

    /**
     * Recomputes isAdded for every row from portfolio membership, using the model that was current
     * when this was called, and emits it as a new Success.
     */
    fun updateAllStarStatus() {
        val uiModel = _screenerSymbolsUiState.value.getOrNull() ?: return
        viewModelScope.launch {
            val rowDataList = uiModel.tableData.rowDataList
                .map { rowData ->
                    rowData.copy(isAdded = PortfolioManager.isInPortfolios(rowData.symbol))
                }
            val newUiModel = uiModel.copy(
                tableData = uiModel.tableData.copy(
                    rowDataList = rowDataList,
                ),
            )
            _screenerSymbolsUiState.value = State.Success(newUiModel)
        }
    }

    /**
     * The observe position moves only forward, so scrolling back up does not shrink the observed
     * range.
     */
    fun updateLastVisibleRowIndex(index: Int) {
        if (index > scrolledBottomIndex) {
            scrolledBottomIndex = index
            quoteRegistryManager.updateObservePosition(index)
        }

        val rowListSize = (_screenerSymbolsUiState.value as? State.Success<ScreenerSymbolsUiModel>)
            ?.data?.tableData?.rowDataList?.size ?: 0
        // Loads the next page when fewer than 20 rows remain below the furthest seen row; with 50
        // rows, index 31 gives 51 > 50 and loads, index 30 does not. A non-Success state counts as
        // 0 rows.
        if (loadMoreJob?.isActive != true && scrolledBottomIndex + 20 > rowListSize) {
            loadMore()
        }
    }

    /**
     * Updates only the first row with a matching symbol; with no model or no matching row, the
     * state is left unchanged.
     */
    fun updateStarStatus(ysSymbol: YSSymbol, isAdded: Boolean) {
        val uiModel = _screenerSymbolsUiState.value.getOrNull() ?: return
        val rowDataList = uiModel.tableData.rowDataList
        val index = rowDataList.indexOfFirst { it.symbol == ysSymbol }

        if (index >= 0) {
            val updateRowData = rowDataList.getOrNull(index)?.copy(isAdded = isAdded) ?: return
            val updateList = rowDataList.toMutableList()
            updateList[index] = updateRowData

            _screenerSymbolsUiState.value =
                State.Success(
                    uiModel.copy(tableData = uiModel.tableData.copy(rowDataList = updateList)),
                )
        }
    }

    /**
     * Pairs each selected criterion's id with the ids of its current matrices; this is the request
     * body for the result count.
     */
    private fun getCriteriaValues(): List<CriteriaValues> {
        return selectedCriteria.map { criteria ->
            CriteriaValues(criteria.id, criteria.currentMatrices.map { it.id })
        }
    }

    /**
     * Returns without launching when there is no next page, a page fetch is running, or loadAll
     * owns paging.
     */
    private fun loadMore() {
        val nextPageOffset = nextOffset ?: return
        if (loadMoreJob?.isActive == true || _isLoadingAllSymbols.value) return
        loadMoreJob = viewModelScope.launch(CoroutineExceptionHandler { _, e -> Log.e(TAG, e) }) {
            loadMore(nextPageOffset)
        }
    }

    /**
     * Fetches rows starting at the given offset, 50 by default and 400 from loadAll, and updates
     * nextOffset before appending. The page response also replaces the screener, title, login and
     * subscription flags and status bar counts. The new rows are appended to the existing ones,
     * and quote providers are reset to the full combined list.
     */
    private suspend fun loadMore(nextPageOffset: Int, limit: Int = 50) {
        val newScreener = if (!isPredefined) {
            repository.getScreenerSaved(screenerId, nextPageOffset, limit)
        } else {
            repository.getScreenerPredefined(screenerId, nextPageOffset, limit)
        }
        nextOffset = newScreener.pagination?.nextOffset?.toInt()

        val newRowDataList = ScreenerTableData.createRowDataList(newScreener.symbolsWithQuote ?: listOf())
        val originUiState = _screenerSymbolsUiState.value.getOrNull()?.copy(
            screener = newScreener,
            screenerTitle = newScreener.title ?: "",
            isUserSubscribed = isSubscribed(),
            isUserLoggedIn = isUserLoggedIn(),
            screenerStatusBarModel =
            ScreenerStatusBarModel(
                newScreener.criteria?.size ?: 0,
                newScreener.symbolsCount ?: 0,
            ),
        )
        originUiState?.tableData?.let { originTableData ->
            val newUiState = originTableData.copy(rowDataList = (originTableData.rowDataList + newRowDataList)).let {
                originUiState.copy(tableData = it)
            }
            _screenerSymbolsUiState.value = State.Success(newUiState)
            quoteRegistryManager.run {
                setSymbolProviders(newUiState.tableData.rowDataList)
                updateObservePosition(scrolledBottomIndex)
            }
        }
    }

    /**
     * Fetches the first page without an offset; any failure turns the whole table state into an
     * error built from the exception.
     */
    private fun loadScreener() {
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            Log.e(TAG, e)
            _screenerSymbolsUiState.value = State.createError(e)
        }) {
            val newScreener = if (!isPredefined) {
                repository.getScreenerSaved(screenerId)
            } else {
                repository.getScreenerPredefined(screenerId)
            }
            screener = newScreener
            nextOffset = newScreener.pagination?.nextOffset?.toInt()

            val rowDataList = ScreenerTableData.createRowDataList(newScreener.symbolsWithQuote ?: listOf())
            // Changes since the last visit are shown only for saved screeners that report at least
            // one added or removed symbol.
            val changedSymbols =
                if (isPredefined ||
                    (newScreener.addedSymbols.isNullOrEmpty() && newScreener.removedSymbols.isNullOrEmpty())
                ) {
                    null
                } else {
                    ChangedSymbols(
                        newScreener.title ?: "",
                        toChangedSymbolUiModel(newScreener.addedSymbols ?: listOf()),
                        toChangedSymbolUiModel(newScreener.removedSymbols ?: listOf()),
                        newScreener.lastVisitedTs?.run {
                            getFormattedTimeFromUtcString(this, "yyyy/MM/dd HH:mm")
                        },
                    )
                }

            // Columns are price and fluctuation, then the server's field names, then one empty
            // title; two field names give five titles.
            val columnTitles = mutableListOf<String>().apply {
                add(string(R.string.screener_symbols_table_column_title_price))
                add(string(R.string.screener_symbols_table_column_title_fluctuation))
                addAll(newScreener.fieldsGroup?.name ?: listOf())
                add("")
            }

            // Only saved screeners show an update time, formatted with seconds; it is null when
            // the timestamp is missing.
            val updateTime = if (isPredefined) {
                null
            } else {
                newScreener.updatedTs?.run {
                    string(
                        R.string.screener_symbols_update_time,
                        getFormattedTimeFromUtcString(this, "yyyy/MM/dd HH:mm:ss"),
                    )
                }
            }
            val tableData = ScreenerTableData(
                columnTitles,
                rowDataList,
                updateTime,
                changedSymbols,
            )

            val uiModel = ScreenerSymbolsUiModel(
                newScreener,
                newScreener.title ?: "",
                tableData,
                isSubscribed(),
                isUserLoggedIn(),
                ScreenerStatusBarModel(
                    newScreener.criteria?.size,
                    newScreener.symbolsCount,
                ),
            )
            _screenerSymbolsUiState.value = State.Success(uiModel)
            // Quote providers cover the first page, and the observe position is restored to the
            // furthest row already scrolled to.
            quoteRegistryManager.run {
                setSymbolProviders(rowDataList)
                updateObservePosition(scrolledBottomIndex)
            }
            // Runs after the table state is set, so the criteria edit status is recomputed from
            // the screener just stored.
            updateSelectedCriteria()
        }
    }

    /**
     * Applies each buffered quote, in arrival order, to the first row with the same symbol. Quotes
     * for symbols no longer in the table are dropped, and a later quote for the same symbol
     * overwrites an earlier one.
     */
    internal fun submitQuotesUpdate() {
        val uiData = _screenerSymbolsUiState.value.getOrNull() ?: return
        val tableData = uiData.tableData
        val list = tableData.rowDataList.toMutableList()
        updateRowDataList.forEach { update ->
            val index = list.indexOfFirst { row -> update.symbol == row.symbol }
            if (index >= 0) {
                list[index] = list[index].copy(quoteBasic = update.quoteBasic)
            }
        }
        _screenerSymbolsUiState.value =
            State.Success(
                uiData.copy(tableData = tableData.copy(rowDataList = list)),
            )
    }

    /**
     * Entries with a null symbol or no cached ticker are skipped; a ticker without a name shows
     * the empty-data string.
     */
    private suspend fun toChangedSymbolUiModel(symbols: List<ScreenerSymbol>): List<ChangedSymbols.Symbol> {
        val uiModel = mutableListOf<ChangedSymbols.Symbol>()
        symbols.forEach { symbol ->
            symbol.symbol?.let { symbolString ->
                val ysSymbol = YSSymbol.create(symbolString)
                TickerListManager.tryCacheTickerEntity(ysSymbol)?.let { ticker ->
                    uiModel.add(
                        ChangedSymbols.Symbol(
                            ysSymbol,
                            ticker.systexId,
                            ticker.name ?: string(R.string.data_empty),
                        ),
                    )
                }
            }
        }
        return uiModel
    }

    /**
     * Replaces the selected criteria with those of the stored screener, or none if it has none,
     * and then requests a fresh result count.
     */
    private fun updateSelectedCriteria() {
        _criteriaEditUiState.value = State.Loading
        val list = (screener?.criteria ?: listOf()).toCriteriaList()
        selectedCriteria.clear()
        selectedCriteria.addAll(list)
        updateStatusBar()
    }

    /**
     * Because updateSelectedCriteria has just set Loading, the base model is usually built fresh
     * here. A null count is shown as 0, and the selection is copied with toList so later edits of
     * the working list do not change the emitted state. On failure, onError runs before the
     * warning snackbar is shown.
     */
    private fun updateStatusBar(onError: () -> Unit = {}) {
        val uiState = _criteriaEditUiState.value.getOrNull()
            ?: CriteriaEditUiModel(selectedCriteria, null, isUserSubscribed())
        val exceptionHandler = CoroutineExceptionHandler { _, e ->
            onError()
            Log.e(TAG, e)
            _snackbarConfig.value =
                StockSnackbarConfig(
                    StockSnackbarStyle.Warning,
                    e.getErrorToastMessage(),
                )
        }
        viewModelScope.launch(exceptionHandler) {
            val penetrationCount = repository.getScreenerResultCount(getCriteriaValues())
            val status = ScreenerStatusBarModel(
                selectedCriteria.size,
                penetrationCount ?: 0,
            )
            _criteriaEditUiState.value =
                State.Success(uiState.copy(selectedCriteria = selectedCriteria.toList(), screenerStatusBarModel = status))
        }
    }

    /**
     * Same check as isSubscribed, used when building the criteria edit model.
     */
    private fun isUserSubscribed() = subscriptionManager.isScreenerSavedEnable()

    fun dismissNamingDialog() {
        _showNamingDialog.value = false
    }

    fun dismissPopup() {
        _showPopup.value = null
    }

    /**
     * Empty when no screener model is loaded.
     */
    fun getScreenerTitle() = _screenerSymbolsUiState.value.getOrNull()?.screenerTitle ?: ""

    /**
     * Builds the view model with its default repository and subscription manager.
     */
    class Factory(val screenerId: String, private val isPredefined: Boolean) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>) = ScreenerSymbolsViewModel(screenerId, isPredefined) as T
    }
}
