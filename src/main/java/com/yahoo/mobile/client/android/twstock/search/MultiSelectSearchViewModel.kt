/*
 * Drives a multi-select stock search screen whose selection starts from the symbols passed in
 * through the saved state and must stay within a limit. On creation it loads recent search
 * history. Each keyword search queries a Taiwan source and an international source at the same
 * time, merges them, and marks every row Disabled, Selected or UnSelected against the scenario and
 * the current selection. selectedSymbolSet is the one record of the selection; it outlives every
 * history or result list, so a symbol keeps its mark when the list changes. insertHistory saves
 * the chosen symbols and then raises completed whether the save worked or not.
 */
package com.yahoo.mobile.client.android.twstock.search

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.manager.StockConfigManager
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Result
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSearchItem
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.itemList
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.quote.QuoteService
import com.yahoo.mobile.client.android.twstock.quote.SystexUtils
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Takes its selection limit, initial symbols and scenario from SavedStateHandle, and its data
 * sources by injection.
 */
@HiltViewModel
class MultiSelectSearchViewModel @Inject constructor(
    handle: SavedStateHandle,
    private val searchRepository: SearchRepository,
    private val quoteService: QuoteService,
    private val tickerListManager: TickerListManager,
    private val combineSearchItemsUseCase: CombineSearchItemsUseCase,
    private val configManager: StockConfigManager,
) : ViewModel() {

    /**
     * Stays Loading until the history load started in init or a search replaces it.
     */
    private val _uiState: MutableStateFlow<State<MultiSelectSearchUiModel>> = MutableStateFlow(State.Loading)
    val uiState: StateFlow<State<MultiSelectSearchUiModel>> = _uiState.asStateFlow()

    /**
     * Null means no snackbar is pending.
     */
    private val _snackbarConfig = MutableStateFlow<StockSnackbarConfig?>(null)

    @Suppress("CanBePrimaryConstructorProperty")
    val snackbarConfig = _snackbarConfig.asStateFlow()

    private val _alertDialog = MutableStateFlow<AlertDialog?>(null)
    val alertDialog = _alertDialog.asStateFlow()

    /**
     * requireNotNull throws during construction if the key is absent, and the same holds for the
     * next two properties.
     */
    val selectionLimit: Int = requireNotNull(handle["SELECTION_LIMIT"])

    private val initialSelectedSymbols: List<YSSymbol> = requireNotNull(handle["SELECTED_YSSYMBOL_LIST"])

    private val scenario: MultiSelectSearchScenario = requireNotNull(handle["SCENARIO"])

    /**
     * Built once from the scenario's hint, and shown both when history is empty and after it is
     * cleared.
     */
    val noHistoryError: Error = Error(
        Error.PresentType.EmptyView(
            iconRes = R.drawable.ic_empty_search,
            title = scenario.searchHintMessage.string(),
        )
    )

    /**
     * Being a set, duplicates in the initial list collapse: a list with the same symbol twice
     * gives a starting count of 1.
     */
    private val selectedSymbolSet: MutableSet<YSSymbol> = initialSelectedSymbols.toMutableSet()

    /**
     * Changed only by toggleItem, right after the set changes, so it always equals the set's size.
     */
    private val _selectedCount = MutableStateFlow<Int>(selectedSymbolSet.size)

    @Suppress("CanBePrimaryConstructorProperty")
    val selectedCount = _selectedCount.asStateFlow()

    /**
     * Becomes true after any toggle, and stays true even if the user toggles the same row back.
     */
    var hasChanged: Boolean = false
        private set

    private var searchJob: Job? = null

    fun searchKeyword(keyword: String) {
        // Cancelling the previous search stops an older, slower query from overwriting the newer
        // result.
        searchJob?.cancel()
        searchJob = viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                _uiState.value = State.createError(throwable)
                Log.e(TAG, throwable)
            }
        ) {
            // Each source catches its own exception into a Result, so one failing source does not
            // cancel the other.
            val twSearchResultDeferred = async {
                try {
                    // matches must cover the whole keyword, so only a single letter such as "a"
                    // skips the query; "ab" is still searched.
                    if (Regex("[a-zA-Z]").matches(keyword)) {
                        // 單一英文字母不查 systex，直接回應空陣列
                        Result.Success(listOf())
                    } else {
                        // 對台股查 systex
                        Result.Success(
                            if (configManager.enableDtSearch) {
                                searchRepository.getSearchResult(keyword)
                            } else {
                                quoteService.getSearchResult(keyword, ServiceType.twServices.toList())
                            }
                        )
                    }
                } catch (e: Exception) {
                    Result.Error(e)
                }
            }
            val intlSearchResultDeferred = async {
                try {
                    val intlSearchResult = searchRepository.searchIntlItem(keyword)
                    val items = intlSearchResult.itemList
                        .filter {
                            // Drops entries missing exchange, type or symbol, or with no known
                            // service type; mapNotNull then drops entries that cannot be
                            // converted.
                            it.exch != null && it.typeId != null && it.symbol != null &&
                                SystexUtils.getIntlSearchItemServiceType(it) != ServiceType.Undefined
                        }.mapNotNull { it.toYSSearchItem() }

                    Result.Success(items)
                } catch (e: Exception) {
                    Result.Error(e)
                }
            }

            // Both requests are already running, so waiting on them in turn still lets them
            // overlap.
            val twSearchResult = twSearchResultDeferred.await()
            val intlSearchResult = intlSearchResultDeferred.await()

            // A failed source adds an empty list, so results from the other source can still be
            // shown.
            val items = combineSearchItemsUseCase.invoke(
                keyword,
                twSearchResult.getOrNull() ?: listOf(),
                intlSearchResult.getOrNull() ?: listOf(),
            )
            // A lost connection on either side wins, even if the other side returned items.
            _uiState.value = if (
                twSearchResult.errorOrNull() is NoConnectivityException ||
                intlSearchResult.errorOrNull() is NoConnectivityException
            ) {
                State.Error(Error.NetworkUnavailable)
            } else {
                // With no items, NoResult appears only if both sources worked. Example: the Taiwan
                // side returns an empty list and the international side throws, giving
                // Error.Default.
                if (items.isEmpty()) {
                    if (twSearchResult.isSuccess && intlSearchResult.isSuccess) {
                        State.Error(NoResult)
                    } else {
                        State.Error(Error.Default)
                    }
                } else {
                    State.Success(
                        MultiSelectSearchUiModel(
                            items = items.map { item ->
                                MultiSelectSearchUiModel.SearchItem(
                                    ysSymbol = item.ysSymbol,
                                    name = item.name,
                                    status = when {
                                        // Disabled is checked first, so a preselected symbol the
                                        // scenario cannot select shows as Disabled, not Selected.
                                        !scenario.selectablePredicate(item.ysSymbol) -> MultiSelectSearchUiModel.SearchItem.Status.Disabled
                                        selectedSymbolSet.contains(item.ysSymbol) -> MultiSelectSearchUiModel.SearchItem.Status.Selected
                                        else -> MultiSelectSearchUiModel.SearchItem.Status.UnSelected
                                    },
                                )
                            },
                            mode = MultiSelectSearchUiModel.Mode.Result
                        )
                    )
                }
            }
        }
    }

    fun showHistory() {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                _uiState.value = State.createError(throwable)
                Log.e(TAG, throwable)
            }
        ) {
            // Reads at most 20 entries.
            val items = searchRepository.getHistory(20)

            _uiState.value = if (items.isEmpty()) {
                State.Error(noHistoryError)
            } else {
                State.Success(
                    MultiSelectSearchUiModel(
                        items.mapNotNull { history ->
                            val ysSymbol = if (history.serviceType in ServiceType.twServices) {
                                history.systexId?.let { systexId ->
                                    YSSymbol.createFromSystexAndCache(systexId, history.serviceType)
                                }
                            } else {
                                history.yahooId?.let { YSSymbol.create(it) }
                            }
                            ysSymbol?.let { symbol ->
                                MultiSelectSearchUiModel.SearchItem(
                                    ysSymbol = symbol,
                                    name = history.name,
                                    status = when {
                                        !scenario.selectablePredicate(symbol) -> MultiSelectSearchUiModel.SearchItem.Status.Disabled
                                        selectedSymbolSet.contains(symbol) -> MultiSelectSearchUiModel.SearchItem.Status.Selected
                                        else -> MultiSelectSearchUiModel.SearchItem.Status.UnSelected
                                    }
                                )
                            }
                        },
                        mode = MultiSelectSearchUiModel.Mode.History
                    )
                )
            }
        }
    }

    /**
     * On failure the handler only logs, so the current list stays on screen.
     */
    fun clearHistory() {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, throwable)
            }
        ) {
            searchRepository.clearSearchHistory()
            _uiState.value = State.Error(noHistoryError)
        }
    }

    fun getSelectedSymbols(): List<YSSymbol> {
        // Returns a copy, so later toggles do not change a list the caller holds.
        return selectedSymbolSet.toList()
    }

    fun clickItem(item: MultiSelectSearchUiModel.SearchItem) {
        // Order matters: Disabled rows only show a notice, and the limit blocks only adding.
        // Example: with a limit of 5 and 5 chosen, an UnSelected row shows FullSelected, but a
        // Selected row still toggles and the count drops to 4.
        when {
            item.status == MultiSelectSearchUiModel.SearchItem.Status.Disabled -> {
                showSnackbar(Snackbar.NonSupport)
            }

            selectedSymbolSet.size == selectionLimit && item.status == MultiSelectSearchUiModel.SearchItem.Status.UnSelected -> {
                showSnackbar(Snackbar.FullSelected)
            }

            else -> {
                toggleItem(item)
            }
        }
    }

    private fun toggleItem(item: MultiSelectSearchUiModel.SearchItem) {
        // Does nothing unless a list is currently shown.
        val uiState = _uiState.value.getOrNull() ?: return
        // indexOf uses the item's equals, so an item not in the current list, such as one from a
        // list already replaced, is ignored.
        val index = uiState.items.indexOf(item)
        if (index < 0) return

        val status = when (item.status) {
            MultiSelectSearchUiModel.SearchItem.Status.Selected -> {
                MultiSelectSearchUiModel.SearchItem.Status.UnSelected.also {
                    selectedSymbolSet.remove(item.ysSymbol)
                }
            }

            MultiSelectSearchUiModel.SearchItem.Status.UnSelected -> {
                MultiSelectSearchUiModel.SearchItem.Status.Selected.also {
                    selectedSymbolSet.add(item.ysSymbol)
                }
            }

            // Reached only if clickItem's check is bypassed; it leaves the set and flows
            // unchanged.
            MultiSelectSearchUiModel.SearchItem.Status.Disabled -> return
        }

        _selectedCount.value = selectedSymbolSet.size

        // Swaps only the tapped row into a new list, so the StateFlow sees a different value and
        // emits it.
        _uiState.value = State.Success(
            uiState.copy(
                items = uiState.items.toMutableList().apply {
                    set(
                        index,
                        item.copy(
                            status = status
                        )
                    )
                }
            )
        )

        hasChanged = true
    }

    private fun showSnackbar(snackbar: Snackbar) {
        // NonSupport with no message for the scenario yields null, and the elvis return then shows
        // nothing.
        val message = when (snackbar) {
            // The limit goes into the text, e.g. a limit of 5 fills the string's placeholder with
            // 5.
            Snackbar.FullSelected -> R.string.multiple_select_full_selected_error.string(selectionLimit)
            Snackbar.NonSupport -> scenario.nonSupportMessage?.string()
        } ?: return

        _snackbarConfig.value = StockSnackbarConfig(
            style = StockSnackbarStyle.Warning,
            message = message
        )
    }

    fun showAlertDialog(alertDialog: AlertDialog) {
        // Holds one dialog at a time; a new call replaces any dialog still shown.
        _alertDialog.value = alertDialog
    }

    fun dismissAlertDialog() {
        _alertDialog.value = null
    }

    /**
     * Saves only symbols that have a systex id and a ticker entry with a name; others are skipped
     * without error.
     */
    fun insertHistory(items: List<YSSymbol>) {
        viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, throwable)
                // Completion is also signalled on failure, so whatever waits on completed is not
                // left blocked.
                _completed.value = true
            }
        ) {
            searchRepository.insertAllSearchHistory(
                items.mapNotNull { symbol ->
                    symbol.systexId?.let { systexId ->
                        tickerListManager.getTickerEntityBySystexId(systexId)
                            ?.name?.let { name -> YSSearchItem(ysSymbol = symbol, name = name) }
                    }
                }
            )
            _completed.value = true
        }
    }

    /**
     * Declared below insertHistory, but property initializers all run at construction, before any
     * method can be called.
     */
    private val _completed = MutableStateFlow(false)

    @Suppress("CanBePrimaryConstructorProperty")
    val completed = _completed.asStateFlow()

    enum class AlertDialog {
        Quit, ClearHistory
    }

    enum class Snackbar {
        FullSelected, NonSupport
    }

    companion object {
        private val TAG = MultiSelectSearchViewModel::class.java.simpleName
    }

    /**
     * Kotlin runs initializers and init blocks in textual order, so this block, placed last,
     * starts the history load only after every property above is set.
     */
    init {
        showHistory()
    }

    // Regard as error to show "No result" view.
    object NoResult : Error(
        presentType = Error.PresentType.EmptyView(
            iconRes = R.drawable.ic_empty,
            title = R.string.empty_search_no_result.string()
        )
    )
}
