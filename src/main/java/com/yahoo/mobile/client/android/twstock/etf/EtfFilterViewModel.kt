/*
 * Drives an ETF screener screen. It loads filter definitions from the repository and turns them
 * into a list of criteria UI models. It then fetches matching ETFs using the selected criteria and
 * the current sort, and appends more pages on demand. Any change to criteria or sort triggers a
 * fresh first-page fetch. Live quotes from QuoteRegistryManager are buffered and merged into the
 * displayed list in batches. Callers pair startObserving and stopObserving with the screen
 * lifecycle and report the last visible row so quote observation follows scrolling.
 */
package com.yahoo.mobile.client.android.twstock.etf

import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.manager.MemoryCacheManager
import com.yahoo.mobile.client.android.twstock.model.EtfFilterDefinition
import com.yahoo.mobile.client.android.twstock.model.EtfFilterResult
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.view.UiState
import com.yahoo.mobile.client.share.logging.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class EtfFilterViewModel @Inject constructor(
    handle: SavedStateHandle,
    @ApplicationContext private val context: Context,
    private val repository: EtfFilterRepository,
    private val memoryCacheManager: MemoryCacheManager,
) : ViewModel() {

    /**
     * Identifies each filter criterion; criteria are matched by this value when replacing entries
     * in the list. isDefaultDisplay marks the entries returned by getDefaultDisplayCriteriaList,
     * which here are Theme and InvArea.
     */
    enum class Criteria(val isDefaultDisplay: Boolean = false) {
        Theme(isDefaultDisplay = true),
        Category,
        InvArea(isDefaultDisplay = true),
        DivCashFreq,
        PastReturn,
        YtmCash,
        ManagementFee,
        TotalAssets,
        Issuer,
        YearsActive,
        InvestSymbol
    }

    /**
     * Each entry's display string becomes one menu label of the past-return Dropdown, in
     * declaration order.
     */
    enum class PastReturnMenus(@StringRes val displayNameRes: Int) {
        YearToDate(R.string.etf_filter_criteria_past_return_menu_ytd),
        ThreeMonth(R.string.etf_filter_criteria_past_return_menu_3m),
        SixMonth(R.string.etf_filter_criteria_past_return_menu_6m),
        OneYear(R.string.etf_filter_criteria_past_return_menu_1y),
        TwoYear(R.string.etf_filter_criteria_past_return_menu_2y),
        ThreeYear(R.string.etf_filter_criteria_past_return_menu_3y),
        FiveYear(R.string.etf_filter_criteria_past_return_menu_5y),
        TenYear(R.string.etf_filter_criteria_past_return_menu_10y),
    }

    /**
     * paramValue is the option's value, and it also forms the label, so TenPercent displays as "≥
     * 10" followed by the percentage unit string.
     */
    enum class PastReturnOptions(@StringRes val displayNameRes: Int, val paramValue: Int) {
        FivePercent(R.string.etf_filter_criteria_past_return_option_5_percent, 5),
        TenPercent(R.string.etf_filter_criteria_past_return_option_10_percent, 10),
        FifteenPercent(R.string.etf_filter_criteria_past_return_option_15_percent, 15),
        TwentyPercent(R.string.etf_filter_criteria_past_return_option_20_percent, 20),
        TwentyFivePercent(R.string.etf_filter_criteria_past_return_option_25_percent, 25),
    }

    data class SortParam(
        val sortBy: String,
        val isDescending: Boolean
    )

    /**
     * Preselects the Theme option whose name equals this saved-state argument; null or a name with
     * no match leaves Theme unselected.
     */
    private val initialSelectedTheme = handle.get<String>("ARG_INITIAL_THEME")

    /**
     * Null means no explicit sort column; sortByColumn cycles through the states and each change
     * refetches.
     */
    private val _sortingParam: MutableStateFlow<SortParam?> = MutableStateFlow(null)
    val sortingParam: StateFlow<SortParam?> = _sortingParam.asStateFlow()

    private val _uiState: MutableStateFlow<UiState<EtfFilterUiModel>> = MutableStateFlow(UiState.Loading)
    val uiState = _uiState.asStateFlow()

    private val _filterCriteriaList: MutableStateFlow<List<EtfFilterCriteriaUiModel>> = MutableStateFlow(emptyList())
    val filterCriteriaList: StateFlow<List<EtfFilterCriteriaUiModel>> = _filterCriteriaList.asStateFlow()
    /**
     * Derived view of the criteria whose isSelected() is true. Eagerly sharing keeps it hot
     * without collectors, so fetches can read its value directly.
     */
    val selectedCriteriaList: StateFlow<List<EtfFilterCriteriaUiModel>> = _filterCriteriaList.map { it.filter { it.isSelected() } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val _updateTimeFlow: MutableStateFlow<String?> = MutableStateFlow(null)
    val updateTimeFlow: StateFlow<String?> = _updateTimeFlow.asStateFlow()

    /**
     * Offset of the next page reported by the last response; null means there is nothing more to
     * load and loadMore() does nothing.
     */
    private var nextOffset: Int? = null
    /**
     * Holds the running page load so that concurrent loadMore calls are dropped while it is
     * active.
     */
    private var loadMoreJob: Job? = null
    private var fetchJob: Job? = null
    /**
     * Buffer of live quotes waiting to be merged into the list; only the observer and its delayed
     * flush touch it.
     */
    private val updateQuoteList = mutableListOf<QuoteBasic>()
    private val quoteRegistryManager = QuoteRegistryManager(
        // 收集報價更新，稍後一次套用到列表
        quoteObserver = Observer { quote ->
            if (quote?.lastPrice != null) {
                val quoteBasic = quote.toQuoteBasic()
                if (updateQuoteList.isEmpty()) {
                    viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
                        Log.e(TAG, exception)
                    }) {
                        // Waiting here batches a burst of quote ticks into one UI state emission
                        // instead of one per tick.
                        delay(500)// 過一小段時間後 flush
                        submitQuotesUpdate()
                        // Clearing after the merge leaves the buffer empty, so the next incoming
                        // quote schedules a new flush.
                        updateQuoteList.clear()
                    }
                }
                // The quote is added after the empty check, so the quote that scheduled the flush
                // is included in it.
                updateQuoteList.add(quoteBasic)
            }
        })

    private val _snackbarConfig: MutableStateFlow<StockSnackbarConfig?> = MutableStateFlow(null)
    val snackbarConfig: StateFlow<StockSnackbarConfig?> = _snackbarConfig.asStateFlow()
    /**
     * Last visible row reported by the UI; -1 until the first report.
     */
    private var scrolledBottomIndex: Int = -1

    init {
        fetchInitialResult()
    }

    /**
     * Criteria must be in place before the first fetch, because the fetch reads the selection
     * derived from them. Any failure replaces the screen state with an empty view built from the
     * error.
     */
    private fun fetchInitialResult() {
        viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            _uiState.value = UiState.createEmptyViewFromError(exception)
            Log.e(TAG, exception)
        }) {
            // 從 repository 獲取篩選條件的定義
            val filterDefinition = requireNotNull(repository.getEtfFilterDefinition())

            // 將篩選條件轉換成 UI 模型
            _filterCriteriaList.value = getInitialCriteriaList(filterDefinition)

            // 進行初始結果的取得
            fetchEtfFilterResult()
        }
    }

    /**
     * Criteria defined by the server are dropped when their name is null or none of their options
     * are usable. The slider, dropdown and invest-symbol criteria are built locally and are always
     * present.
     */
    private fun getInitialCriteriaList(filterDefinition: EtfFilterDefinition): List<EtfFilterCriteriaUiModel> {
        val theme = filterDefinition.theme?.let {
            val options: List<EtfFilterCriteriaOptionUiModel<String>> = it.options.toChoiceOption()
            val criteriaName = it.name
            // Matches by option name rather than value, so the saved argument must equal the
            // option's name as sent by the server.
            val selectedOption = options.find { it.name == initialSelectedTheme }
            criteriaName?.let {
                EtfFilterCriteriaUiModel.SingleChoice(
                    criteria = Criteria.Theme,
                    displayTitle = criteriaName,
                    options = options,
                    selectedOption = selectedOption
                ).takeIf { it.options.isNotEmpty() }
            }
        }

        val category = filterDefinition.category?.let {
            val options: List<EtfFilterCriteriaOptionUiModel<String>> = it.options.toChoiceOption()
            val criteriaName = it.name
            criteriaName?.let {
                EtfFilterCriteriaUiModel.MultipleChoice(
                    criteria = Criteria.Category,
                    displayTitle = criteriaName,
                    options = options
                ).takeIf { it.options.isNotEmpty() }
            }
        }

        val invArea = filterDefinition.invArea?.let {
            val options: List<EtfFilterCriteriaOptionUiModel<String>> = it.options.toChoiceOption()
            val criteriaName = it.name
            criteriaName?.let {
                EtfFilterCriteriaUiModel.MultipleChoice(
                    criteria = Criteria.InvArea,
                    displayTitle = criteriaName,
                    options = options
                ).takeIf { it.options.isNotEmpty() }
            }
        }

        val divCashFreq = filterDefinition.divCashFreq?.let {
            val options: List<EtfFilterCriteriaOptionUiModel<String>> = it.options.toChoiceOption()
            val criteriaName = it.name
            criteriaName?.let {
                EtfFilterCriteriaUiModel.MultipleChoice(
                    criteria = Criteria.DivCashFreq,
                    displayTitle = criteriaName,
                    options = options
                ).takeIf { it.options.isNotEmpty() }
            }
        }

        // Past return combines a period menu with a threshold option; both lists come from the
        // enums above.
        val pastReturnDropdown = EtfFilterCriteriaUiModel.Dropdown(
            criteria = Criteria.PastReturn,
            displayTitle = context.getString(R.string.etf_filter_criteria_title_past_return),
            menuOptions = PastReturnMenus.entries.map { context.getString(it.displayNameRes) },
            options = PastReturnOptions.entries.map {
                EtfFilterCriteriaOptionUiModel(
                    name = context.getString(it.displayNameRes),
                    value = it.paramValue,
                    tagName = "≥ ${it.paramValue}${context.getString(R.string.etf_filter_criteria_unit_percentage)}"
                )
            }
        )

        // Ranges are given as (min, max) pairs. Here 0 to 10 with step 1 gives 11 positions, shown
        // with no decimals.
        val ytmCash = EtfFilterCriteriaUiModel.Slider(
            criteria = Criteria.YtmCash,
            displayTitle = context.getString(R.string.etf_filter_criteria_title_ytm_cash),
            range = 0f to 10f,
            interval = 1f,
            displayDecimalCount = 0,
            unit = context.getString(R.string.etf_filter_criteria_unit_percentage)
        )

        // 0 to 1 with step 0.1 gives 11 positions, shown with one decimal, such as 0.3.
        val managementFee = EtfFilterCriteriaUiModel.Slider(
            criteria = Criteria.ManagementFee,
            displayTitle = context.getString(R.string.etf_filter_criteria_title_management_fee),
            range = 0f to 1f,
            interval = 0.1f,
            displayDecimalCount = 1,
            unit = context.getString(R.string.etf_filter_criteria_unit_percentage)
        )

        // 0 to 1000 in steps of 100, measured in the hundred-million unit string.
        val totalAssets = EtfFilterCriteriaUiModel.Slider(
            criteria = Criteria.TotalAssets,
            displayTitle = context.getString(R.string.etf_filter_criteria_title_total_assets),
            range = 0f to 1000f,
            interval = 100f,
            displayDecimalCount = 0,
            unit = context.getString(R.string.etf_filter_criteria_unit_100M)
        )

        val issuer = filterDefinition.issuer?.let {
            val options: List<EtfFilterCriteriaOptionUiModel<String>> = it.options.toChoiceOption()
            val criteriaName = it.name
            criteriaName?.let {
                EtfFilterCriteriaUiModel.MultipleChoice(
                    criteria = Criteria.Issuer,
                    displayTitle = criteriaName,
                    options = options
                ).takeIf { it.options.isNotEmpty() }
            }
        }

        val yearsActive = EtfFilterCriteriaUiModel.Slider(
            criteria = Criteria.YearsActive,
            displayTitle = context.getString(R.string.etf_filter_criteria_title_years_active),
            range = 0f to 10f,
            interval = 1f,
            displayDecimalCount = 0,
            unit = context.getString(R.string.etf_filter_criteria_unit_year)
        )

        // Its symbol and name pairs come from the in-memory cache rather than the filter
        // definition.
        val investSymbol = EtfFilterCriteriaUiModel.InvestSymbol(
            displayTitle = context.getString(R.string.etf_filter_criteria_title_invest_symbol),
            symbolNamePair = memoryCacheManager.etfFilterInvestSymbolNamePair
        )
        // The list order here fixes the display order; null entries, which are server criteria
        // that failed validation, are skipped.
        return listOfNotNull(
            theme,              // 投資主題
            category,           // 產品類別
            invArea,            // 投資地區
            divCashFreq,        // 收益分配
            pastReturnDropdown, // 績效表現
            ytmCash,            // 現金增益率
            managementFee,      // 管理費用
            totalAssets,        // 資產規模
            issuer,             // 發行商
            yearsActive,        // 成立時間
            investSymbol        // 投資標的
        )
    }

    /**
     * A null list yields an empty list, and options missing a name or a value are dropped. The
     * name doubles as the display text.
     */
    private fun List<EtfFilterDefinition.FilterDefinition.Option>?.toChoiceOption(): List<EtfFilterCriteriaOptionUiModel<String>> {
        return this.orEmpty().mapNotNull { option ->
            if (option.name != null && option.value != null) {
                EtfFilterCriteriaOptionUiModel(
                    name = option.name,
                    value = option.value,
                    tagName = option.name
                )
            } else null
        }
    }

    /**
     * ETFs without a symbol are skipped. Each item uses the current live quote when it has a
     * lastPrice; otherwise it uses a bare QuoteBasic built from the symbol and the ETF name.
     */
    private suspend fun toQuoteList(result: EtfFilterResult): List<EtfFilterUiModel.EtfItem> {
        return result.etf.orEmpty().mapNotNull { etf ->
            val symbol = etf.symbol ?: return@mapNotNull null
            val ysSymbol = YSSymbol.create(symbol)
            val quote = QuoteManager.service.getQuoteLiveData(ysSymbol).value?.takeIf { it.lastPrice != null }?.toQuoteBasic() ?: QuoteBasic(ysSymbol, etf.name)
            EtfFilterUiModel.EtfItem(
                quoteBasic = quote,
                ytmCash12M = etf.ytmCash12M,
                managementFeeMin = etf.managementFeeMin,
                netWorthReturn3M = etf.netWorthReturn3M,
                netWorthReturn6M = etf.netWorthReturn6M,
                netWorthReturn1Y = etf.netWorthReturn1Y,
                netWorthReturnYTD = etf.netWorthReturnYTD,
                yearsActive = etf.yearsActive,
                netWorthIrr2Y = etf.netWorthIrr2Y,
                netWorthIrr3Y = etf.netWorthIrr3Y,
                netWorthIrr5Y = etf.netWorthIrr5Y,
                netWorthIrr10Y = etf.netWorthIrr10Y,
                totalAssetsM = etf.totalAssetsM
            )
        }
    }

    /**
     * Resets the selection in the form each criteria type stores it. It then goes through
     * updateFilterCriteria, so clearing a criterion also refetches the results.
     */
    fun deleteFilterCriteria(criteria: EtfFilterCriteriaUiModel) {
        val updatedCriteria = when (criteria) {
            is EtfFilterCriteriaUiModel.MultipleChoice -> criteria.copy(selectedOptions = emptySet())
            is EtfFilterCriteriaUiModel.SingleChoice -> criteria.copy(selectedOption = null)
            is EtfFilterCriteriaUiModel.Slider -> criteria.copy(selectedRange = null)
            is EtfFilterCriteriaUiModel.Dropdown -> criteria.copy(selectedOption = null)
            is EtfFilterCriteriaUiModel.InvestSymbol -> criteria.copy(isSymbolSelected = false)
        }
        updateFilterCriteria(updatedCriteria)
    }

    /**
     * Always fetches from the first page and replaces the whole list, so any loaded pages are
     * discarded. On failure the handler swaps in an empty view.
     */
    fun fetchEtfFilterResult() {
        loadMoreJob?.cancel()
        fetchJob?.cancel()
        nextOffset = null
        fetchJob = viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            _uiState.value = UiState.createEmptyViewFromError(exception)
            Log.e(TAG, exception)
        }) {
            val result = requireNotNull(repository.getEtfFilter(selectedCriteriaList.value, _sortingParam.value))
            // Resets pagination from this response; a missing pagination block ends paging.
            nextOffset = result.pagination?.nextOffset?.toInt()
            val items = toQuoteList(result)
            // The update time is taken from the first result only; an empty result sets it to
            // null.
            _updateTimeFlow.value = result.etf?.firstOrNull()?.refreshedTs
            _uiState.value = UiState.Success(EtfFilterUiModel(items, result.pagination?.resultsTotal))
            // Replaces the registered symbols so that live quotes track only the new list.
            quoteRegistryManager.setSymbolProviders(items)
        }
    }

    /**
     * Requests 20 items starting at nextPageOffset, using the same criteria and sort as the first
     * page, and appends them to the shown list.
     */
    private suspend fun loadMore(nextPageOffset: Int) {
        val result = requireNotNull(
            repository.getEtfFilter(
                selectedCriteriaList.value, _sortingParam.value,
                nextPageOffset, 20
            )
        )
        nextOffset = result.pagination?.nextOffset?.toInt()
        // If the state is not Success, for example after an error, the new page is shown on its
        // own.
        val symbolList = _uiState.value.getOrNull()?.symbolList.orEmpty()
        val newItems = toQuoteList(result)
        val items = symbolList + newItems
        _uiState.value = UiState.Success(EtfFilterUiModel(items, result.pagination?.resultsTotal))
        // Only the new items are appended, because the earlier ones are already registered with
        // the quote manager.
        quoteRegistryManager.appendSymbolProviders(newItems)
    }

    /**
     * Returns the current Theme and InvArea entries in list order; criteria dropped during the
     * build are simply absent.
     */
    fun getDefaultDisplayCriteriaList(): List<EtfFilterCriteriaUiModel> {
        val defaultDisplayCriteriaList = Criteria.entries.filter { it.isDefaultDisplay }
        return _filterCriteriaList.value.filter { defaultDisplayCriteriaList.contains(it.criteria) }
    }

    /**
     * Failures are only logged, so the shown list stays unchanged and a later call can retry the
     * same offset.
     */
    fun loadMore() {
        nextOffset?.let { nextPageOffset ->
            if (loadMoreJob != null && loadMoreJob?.isActive == true) return
            loadMoreJob = viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
                Log.e(TAG, exception)
            }) {
                loadMore(nextPageOffset)
            }
        }
    }

    fun showMultiSelectSnackbar(snackbarConfig: StockSnackbarConfig) {
        _snackbarConfig.value = snackbarConfig
    }

    /**
     * Cycles the sort: a new column sorts descending, the same column then switches to ascending,
     * and a third tap clears the sort. For example, tapping "yield" three times gives descending,
     * then ascending, then null.
     */
    fun sortByColumn(param: String) {
        val newSortingParam = when {
            param == sortingParam.value?.sortBy && sortingParam.value?.isDescending == true -> sortingParam.value?.copy(
                isDescending = false
            )
            param == sortingParam.value?.sortBy -> null
            else -> SortParam(param, true)
        }
        _sortingParam.value = newSortingParam
        fetchEtfFilterResult()
    }

    /**
     * Passes through to the quote registry; quotes flow into the buffer only between these two
     * calls.
     */
    fun startObserving() {
        quoteRegistryManager.startObserving()
    }

    fun stopObserving() {
        quoteRegistryManager.stopObserving()
    }

    /**
     * Replaces the entry whose Criteria value matches and refetches. If no entry has that Criteria
     * value, nothing changes and no fetch happens.
     */
    fun updateFilterCriteria(criteria: EtfFilterCriteriaUiModel) {
        val criteriaList = _filterCriteriaList.value
        val index = criteriaList.indexOfFirst { it.criteria == criteria.criteria }
        if (index >= 0) {
            val updatedCriteriaList = criteriaList.toMutableList().apply {
                set(index, criteria)
            }.toList()
            _filterCriteriaList.value = updatedCriteriaList
            fetchEtfFilterResult()
        }
    }

    /**
     * Replaces the entire criteria list without validation, then refetches with its selection.
     */
    fun updateFilterCriteriaList(criteriaList: List<EtfFilterCriteriaUiModel>) {
        _filterCriteriaList.value = criteriaList
        fetchEtfFilterResult()
    }

    /**
     * Lets the quote registry adjust which symbols it observes based on how far the list has
     * scrolled.
     */
    fun updateLastVisibleIndex(index: Int) {
        scrolledBottomIndex = index
        quoteRegistryManager.updateObservePosition(scrolledBottomIndex)
    }

    /**
     * Merges buffered quotes into the shown items by symbol, replacing only the first matching
     * item's basic data. Buffered quotes whose symbol is not in the list are discarded. If the
     * state is not Success the method returns early, and the caller still clears the buffer.
     */
    internal fun submitQuotesUpdate() {
        val item = _uiState.value.getOrNull() ?: return
        val symbolList = item.symbolList ?: return
        val mutableSymbolList = symbolList.toMutableList()
        updateQuoteList.forEach { quoteBasic ->
            val itemIndex = mutableSymbolList.indexOfFirst {
                it.symbol == quoteBasic.symbol
            }
            if (itemIndex >= 0) {
                mutableSymbolList[itemIndex] = mutableSymbolList[itemIndex].copy(quoteBasic = quoteBasic)
            }
        }

        // Reads the state again and keeps its other fields, such as the total count, while
        // swapping in the merged items.
        _uiState.value.getOrNull()?.copy(symbolList = mutableSymbolList)?.let {
            _uiState.value = UiState.Success(it)
        }
    }

    companion object {
        /**
         * Log tag used by the coroutine error handlers.
         */
        private val TAG = EtfFilterViewModel::class.java.simpleName
    }
}
