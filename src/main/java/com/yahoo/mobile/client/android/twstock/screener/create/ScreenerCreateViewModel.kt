/*
 * Backs the screens for creating and editing a stock screener. It loads criteria groups and keeps
 * an ordered list of selected criteria with their chosen matrices. After each selection change it
 * asks the repository for a match count and republishes both the select and edit UI states. A
 * result table is built from the same criteria values and pages in by offset as the user scrolls,
 * or loads to the end on request. Live quotes from a QuoteRegistryManager are buffered for 500 ms
 * and then merged into the table rows. Saving posts a new screener, or updates the one loaded in
 * Edit mode; init starts refreshCriteria, so both criteria states begin as Loading.
 */
package com.yahoo.mobile.client.android.twstock.screener.create

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.model.CriteriaValues
import com.yahoo.mobile.client.android.twstock.model.Screener
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.network.getErrorToastMessage
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.repository.ScreenerRepository
import com.yahoo.mobile.client.android.twstock.screener.ScreenerCriteriaManager
import com.yahoo.mobile.client.android.twstock.screener.ScreenerStatusBarModel
import com.yahoo.mobile.client.android.twstock.screener.ScreenerTableData
import com.yahoo.mobile.client.android.twstock.screener.criteria.CriteriaGroup
import com.yahoo.mobile.client.android.twstock.screener.toCriteriaList
import com.yahoo.mobile.client.android.twstock.subscription.SubscriptionManager
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Hilt supplies the handle and repositories; the handle must carry the mode, and every network
 * call runs in viewModelScope with its own CoroutineExceptionHandler.
 */
@HiltViewModel
class ScreenerCreateViewModel @Inject constructor(
    handle: SavedStateHandle,
    private val screenerRepository: ScreenerRepository,
    private val screenerCriteriaManager: ScreenerCriteriaManager
) : ViewModel() {
    companion object {
        private val TAG = ScreenerCreateViewModel::class.java.simpleName
    }

    /**
     * requireNotNull throws IllegalArgumentException when the "ARG_MODE" entry is missing, so the
     * ViewModel cannot be built without a mode.
     */
    private val mode = requireNotNull(handle.get<ScreenerCreateActivity.Mode>("ARG_MODE"))
    /**
     * Set by refreshCriteria only in Edit mode; updateScreener does nothing while this is null.
     */
    var editingScreener: Screener? = null
    /**
     * Offset of the next result page from the last response; null means there is no further page,
     * which stops both single load-more and the load-all loop.
     */
    private var nextOffset: Int? = null
    private var screenerResultLoadMoreJob: Job? = null
    private var criteriaStatusJob: Job? = null
    /**
     * Snapshot of selectedCriteria taken just before the first change; non-null means there are
     * unsaved selection changes, and resetSelectionCriteriaList restores it and sets it back to
     * null.
     */
    private var criteriaSelectionCachedCriteriaList: List<CriteriaGroup.Category.Criteria>? = null

    private val _criteriaSelectUiState = MutableStateFlow<State<CriteriaSelectUiModel>>(State.Loading)
    val criteriaSelectUiState = _criteriaSelectUiState.asStateFlow()
    /**
     * Criteria groups fetched by refreshCriteria or lazily by updateCriteriaStatus, so later
     * status updates do not refetch them.
     */
    private var cachedCriteriaGroups: List<CriteriaGroup>? = null
    /**
     * Ids of selected criteria that have no matrices; they are hidden from the select list because
     * there is nothing to configure and they should not be picked twice.
     */
    private val filteredCriteriaIds = mutableSetOf<String>()

    private val _screenerResultUiState = MutableStateFlow<State<ScreenerResultUiModel>>(State.Loading)
    val screenerResultUiState = _screenerResultUiState.asStateFlow()
    private val _isLoadingAllSymbols = MutableStateFlow(false)
    val isLoadingAllSymbols = _isLoadingAllSymbols.asStateFlow()
    private val _screenerResultSnackbarConfig = MutableStateFlow<StockSnackbarConfig?>(null)
    val screenerResultSnackbarConfig = _screenerResultSnackbarConfig.asStateFlow()
    /**
     * Highest last-visible row index reported so far; -1 before any scroll, it only grows until
     * refreshScreenerResult resets it.
     */
    private var scrolledBottomIndex = -1

    private val _criteriaEditUiState =
        MutableStateFlow<State<CriteriaEditUiModel>>(State.Loading)
    val criteriaEditUiState = _criteriaEditUiState.asStateFlow()
    private val _criteriaEditSnackbarConfig = MutableStateFlow<StockSnackbarConfig?>(null)
    val criteriaEditSnackbarConfig = _criteriaEditSnackbarConfig.asStateFlow()
    /**
     * Ordered selection that removeCriteria and selectMatrix address by index; selectCriteria adds
     * without a duplicate check.
     */
    private val selectedCriteria = mutableListOf<CriteriaGroup.Category.Criteria>()

    val selectedCriteriaCount: Int
        get() = selectedCriteria.size

    private fun isUserSubscribed(): Boolean = SubscriptionManager.isScreenerSavedEnable()

    // region criteria select

    val selectionHasChanges: Boolean
        get() = criteriaSelectionCachedCriteriaList != null

    /**
     * Request payload for count, result, save and update calls: each selected criterion's id
     * paired with the ids of its current matrices, in selection order.
     */
    private fun getCriteriaValues() = selectedCriteria.map { criteria ->
        CriteriaValues(criteria.id, criteria.currentMatrices.map { matrix -> matrix.id })
    }

    /**
     * @param error invoked if failed to update criteria status
     */
    private fun updateCriteriaStatus(
        error: () -> Unit = {}
    ) {
        // Does nothing until the select state is Success, so changes made before criteria load are
        // not counted until a later call.
        val criteriaSelectUiModel = _criteriaSelectUiState.value.getOrNull() ?: return
        // The edit state may still be Loading, so a fresh model is built from the current
        // selection with no status bar.
        val criteriaEditUiModel =
            _criteriaEditUiState.value.getOrNull() ?: CriteriaEditUiModel(
                selectedCriteria,
                null,
                isUserSubscribed()
            )
        // Only the latest change publishes a result. A cancelled job ends with
        // CancellationException, which the handler does not receive, so a superseded change is not
        // rolled back.
        criteriaStatusJob?.cancel()
        // On failure the caller's error callback undoes its selection change first, and then a
        // warning snackbar is shown on the edit screen.
        criteriaStatusJob = viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            error()
            Log.e(TAG, throwable)
            val errorMessage = throwable.getErrorToastMessage()
            _criteriaEditSnackbarConfig.value =
                StockSnackbarConfig(StockSnackbarStyle.Warning, errorMessage)
        }) {
            val resultCount = screenerRepository.getScreenerResultCount(getCriteriaValues())
            // A null count is shown as 0; for example, 3 selected criteria and a null count give a
            // status bar of (3, 0).
            val screenerStatusBarModel = criteriaSelectUiModel.screenerStatusBarModel?.copy(
                selectedCriteria.size,
                resultCount ?: 0
            ) ?: ScreenerStatusBarModel(
                selectedCriteria.size,
                resultCount ?: 0
            )
            val categories =
                cachedCriteriaGroups ?: screenerCriteriaManager.getCriteriaGroups().also {
                    cachedCriteriaGroups = it
                }

            // criteria select criteria group
            val displayCategories = categories.map { category ->
                category.copy(categories = category.categories.map {
                    // Removes filtered ids from every category, so a matrix-less criterion
                    // disappears from the select list once chosen.
                    it.copy(criteriaList = it.criteriaList.filterNot { filteredCriteriaIds.contains(it.id) })
                })
            }
            // Both states get the same status bar; the edit state receives a copied list, so later
            // edits to selectedCriteria do not alter what was published.
            _criteriaSelectUiState.value =
                State.Success(
                    criteriaSelectUiModel.copy(
                        displayGroups = displayCategories,
                        screenerStatusBarModel = screenerStatusBarModel
                    )
                )
            // criteria edit selected criteria group
            _criteriaEditUiState.value =
                State.Success(
                    criteriaEditUiModel.copy(
                        selectedCriteria = selectedCriteria.map { it },
                        screenerStatusBarModel = screenerStatusBarModel
                    )
                )
        }
    }

    /**
     * Snapshots the selection only when no snapshot exists, so reset returns to the state before
     * the first of several changes.
     */
    fun selectCriteria(criteria: CriteriaGroup.Category.Criteria) {
        if (!selectionHasChanges) {
            criteriaSelectionCachedCriteriaList = selectedCriteria.toList()
        }
        selectedCriteria.add(criteria)
        // Matrix-less criteria have nothing left to configure, so they are filtered from the
        // select list.
        if (criteria.matrices.isEmpty()) {
            filteredCriteriaIds.add(criteria.id)
        }
        // Rollback run only if the count request fails; it removes the first equal entry and
        // unfilters the id.
        updateCriteriaStatus {
            selectedCriteria.remove(criteria)
            if (criteria.matrices.isEmpty()) {
                filteredCriteriaIds.remove(criteria.id)
            }
        }
    }

    /**
     * index must be the position of criteria in selectedCriteria, because the list is changed by
     * index and the object is used for filtering and rollback.
     */
    fun removeCriteria(index: Int, criteria: CriteriaGroup.Category.Criteria) {
        if (!selectionHasChanges) {
            criteriaSelectionCachedCriteriaList = selectedCriteria.toList()
        }
        selectedCriteria.removeAt(index)
        // contains uses equality, so the id stays filtered while another equal entry is still
        // selected.
        if (criteria.matrices.isEmpty() && !selectedCriteria.contains(criteria)) {
            filteredCriteriaIds.remove(criteria.id)
        }
        // Rollback reinserts at the original index to keep the order.
        updateCriteriaStatus { selectedCriteria.add(index, criteria) }
    }

    /**
     * Replaces one matrix of a selected criterion with a copied list. For example, criteriaIndex 1
     * and matrixIndex 0 swap the first matrix of the second selection; out-of-range indices throw
     * IndexOutOfBoundsException.
     */
    fun selectMatrix(
        criteriaIndex: Int,
        matrixIndex: Int,
        matrix: CriteriaGroup.Category.Criteria.Matrix
    ) {
        if (!selectionHasChanges) {
            criteriaSelectionCachedCriteriaList = selectedCriteria.toList()
        }
        val criteria = selectedCriteria[criteriaIndex]
        val currentMatrices = criteria.currentMatrices.toMutableList()
        currentMatrices[matrixIndex] = matrix
        selectedCriteria[criteriaIndex] = criteria.copy(currentMatrices = currentMatrices)
        updateCriteriaStatus()
    }

    /**
     * Changes only the displayed matrix in the select list, rebuilding each nesting level by copy.
     * selectedCriteria and the count are not touched.
     */
    fun updateCriteriaMatrix(
        groupIndex: Int,
        categoryIndex: Int,
        criteriaIndex: Int,
        matrixIndex: Int,
        matrix: CriteriaGroup.Category.Criteria.Matrix
    ) {
        // Out-of-range group, category or criteria indices return silently; matrixIndex is not
        // checked and throws when out of range.
        val criteriaSelectUiModel = _criteriaSelectUiState.value.getOrNull() ?: return
        val group = criteriaSelectUiModel.displayGroups.getOrNull(groupIndex) ?: return
        val category = group.categories.getOrNull(categoryIndex) ?: return
        val criteria = category.criteriaList.getOrNull(criteriaIndex) ?: return
        val currentMatrices = criteria.currentMatrices.toMutableList()
        currentMatrices[matrixIndex] = matrix
        val criteriaList = category.criteriaList.toMutableList()
        criteriaList[criteriaIndex] = criteria.copy(currentMatrices = currentMatrices)
        val categories = group.categories.toMutableList()
        categories[categoryIndex] = category.copy(criteriaList = criteriaList)
        val displayGroups = criteriaSelectUiModel.displayGroups.toMutableList()
        displayGroups[groupIndex] = group.copy(categories = categories)
        _criteriaSelectUiState.value =
            State.Success(criteriaSelectUiModel.copy(displayGroups = displayGroups))
    }

    /**
     * Restores only when a snapshot exists, keeps filtered ids only for restored criteria,
     * recounts, and then drops the snapshot.
     */
    fun resetSelectionCriteriaList() {
        criteriaSelectionCachedCriteriaList?.let {
            selectedCriteria.clear()
            selectedCriteria.addAll(it)
            filteredCriteriaIds.retainAll(it.map { restored -> restored.id }.toSet())
            updateCriteriaStatus()
            criteriaSelectionCachedCriteriaList = null
        }
    }

    /**
     * Sets both criteria states to Loading, and any failure turns both into an error state.
     */
    fun refreshCriteria() {
        _criteriaSelectUiState.value = State.Loading
        _criteriaEditUiState.value = State.Loading
        viewModelScope.launch(
            CoroutineExceptionHandler { _, throwable ->
                _criteriaSelectUiState.value = State.createError(throwable)
                _criteriaEditUiState.value = State.createError(throwable)
                Log.e(TAG, throwable)
            }) {
            val criteriaGroups = screenerCriteriaManager.getCriteriaGroups()
            cachedCriteriaGroups = criteriaGroups
            // In Create mode no saved screener is fetched and the status bar stays null until the
            // first selection change.
            val editMode = mode as? ScreenerCreateActivity.Mode.Edit
            val screener =
                editMode?.let {
                    screenerRepository.getScreenerSaved(it.screenerId)
                }
            // Published before the selection is restored, because updateCriteriaStatus returns
            // early unless this state is already Success.
            _criteriaSelectUiState.value =
                State.Success(
                    CriteriaSelectUiModel(
                        displayGroups = criteriaGroups,
                        screenerStatusBarModel = null
                    )
                )
            screener?.let {
                editingScreener = it
                selectedCriteria.clear()
                // Rebuilds the selection from the saved screener, and filters the ids of saved
                // criteria that have no values.
                selectedCriteria.addAll((screener.criteria ?: emptyList()).toCriteriaList())
                (screener.criteria ?: emptyList()).forEach {
                    if (it.values.isEmpty()) {
                        filteredCriteriaIds.add(it.id)
                    }
                }
                // Recounts the restored selection and fills the status bar and edit state.
                updateCriteriaStatus()
            }
        }
    }

    /**
     * Stops live quote updates for the result table; onCleared also calls it.
     */
    fun stopQuoteObserving() {
        quoteRegistryManager.stopObserving()
    }

    override fun onCleared() {
        stopQuoteObserving()
        super.onCleared()
    }

    // endregion criteria select

    // region symbol list

    private fun loadMoreScreenerResult() {
        // Returns without action when there is no next page or a load-more job is still running.
        val localNextOffset = nextOffset ?: return
        val preJob = screenerResultLoadMoreJob
        if (preJob?.isActive == true) {
            return
        }
        screenerResultLoadMoreJob =
            viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, throwable)
            }) {
                // Passes the offset captured above, so a later change to nextOffset does not
                // affect this request.
                loadMoreScreenerResult(localNextOffset)
            }
    }

    /**
     * Fetches one page and appends it. nextOffset is updated before the table check, so it
     * advances even when the state is not Success.
     */
    private suspend fun loadMoreScreenerResult(
        nextPageOffset: Int,
        limit: Int = 50
    ) {
        val screenerResult = screenerRepository.getScreenerResult(
            getCriteriaValues(),
            nextPageOffset, limit
        )
        nextOffset = screenerResult.pagination?.nextOffset?.toInt()
        val rowDataList =
            ScreenerTableData.createRowDataList(screenerResult.symbols ?: emptyList())
        val screenerResultUiModel =
            _screenerResultUiState.value.getOrNull() ?: return
        val tableData = screenerResultUiModel.tableData ?: return
        // Appends to the existing rows; for example, 50 shown rows plus a page of 50 give 100.
        val newTableData =
            tableData.copy(rowDataList = tableData.rowDataList + rowDataList)
        _screenerResultUiState.value =
            State.Success(ScreenerResultUiModel(newTableData))

        // Adds the new rows to the quote registry and re-sends the observed position so their
        // quotes can start.
        quoteRegistryManager.appendSymbolProviders(rowDataList)
        quoteRegistryManager.updateObservePosition(scrolledBottomIndex)
    }

    /**
     * submit `updateRowDataList` into the result table
     */
    internal fun submitQuotesUpdate() {
        // Applies buffered quotes in order to the first row with the same symbol, replacing only
        // quoteBasic so isAdded and the other row fields stay. Symbols not in the table are
        // ignored, and a later quote for a symbol overwrites an earlier one.
        val screenerResultUiModel = _screenerResultUiState.value.getOrNull() ?: return
        val data = screenerResultUiModel.tableData
        val visibleRowDataList =
            data.rowDataList.toMutableList()

        updateRowDataList.forEach {
            val visiblePosition = visibleRowDataList.indexOfFirst { visibleRowData ->
                visibleRowData.symbol == it.symbol
            }
            if (visiblePosition >= 0) {
                visibleRowDataList[visiblePosition] = visibleRowDataList[visiblePosition].copy(
                    quoteBasic = it.quoteBasic
                )
            }
        }
        _screenerResultUiState.value =
            State.Success(
                screenerResultUiModel.copy(
                    tableData = data.copy(
                        rowDataList = visibleRowDataList
                    )
                )
            )
    }

    /**
     * Quote batch filled by the registry callback and emptied after submitQuotesUpdate runs.
     */
    internal val updateRowDataList = mutableListOf<ScreenerTableData.RowData>()
    /**
     * The first quote into an empty buffer schedules a flush 500 ms later, and quotes arriving
     * meanwhile join that batch. For example, quotes at 0, 100 and 300 ms produce one table update
     * at 500 ms; null quotes are dropped.
     */
    private val quoteRegistryManager = QuoteRegistryManager { quoteBasic ->
        quoteBasic ?: return@QuoteRegistryManager
        // A row built from the quote alone; submitQuotesUpdate uses only its symbol and
        // quoteBasic.
        val rowData = ScreenerTableData.RowData(quoteBasic.toQuoteBasic())
        if (updateRowDataList.isEmpty()) {
            viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
                Log.e(TAG, throwable)
            }) {
                delay(500)
                submitQuotesUpdate()
                updateRowDataList.clear()
            }
        }
        updateRowDataList.add(rowData)
    }

    /**
     * Recomputes isAdded for every row from PortfolioManager, based on the model read before the
     * launch.
     */
    fun updateAllStarStatus() {
        val screenerResultUiModel = _screenerResultUiState.value.getOrNull() ?: return
        viewModelScope.launch {
            val tableData = screenerResultUiModel.tableData
            val newTableData = screenerResultUiModel.copy(
                tableData = tableData.copy(rowDataList = tableData.rowDataList.map {
                    it.copy(
                        isAdded = PortfolioManager.isInPortfolios(it.symbol)
                    )
                })
            )
            _screenerResultUiState.value = State.Success(newTableData)
        }
    }

    /**
     * Resets to Loading, resets the scroll index and cancels any load-more so an old page cannot
     * append to the new table; the first page uses the repository's default offset and limit.
     */
    fun refreshScreenerResult() {
        _screenerResultUiState.value = State.Loading
        scrolledBottomIndex = -1
        screenerResultLoadMoreJob?.cancel()
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            _screenerResultUiState.value = State.createError(throwable)
            Log.e(TAG, throwable)
        }) {
            val screenerResult =
                screenerRepository.getScreenerResult(getCriteriaValues())
            nextOffset = screenerResult.pagination?.nextOffset?.toInt()
            val defaultTitleList = listOf(
                string(R.string.screener_symbols_table_column_title_price),
                string(R.string.screener_symbols_table_column_title_fluctuation)
            )
            val screeningTitleList = screenerResult.fieldsGroup?.name.orEmpty()
            // Column titles are price, fluctuation, then the screening field titles from the
            // response, then one empty title last.
            val columnTitleList = defaultTitleList + screeningTitleList + listOf("")
            val rowDataList =
                ScreenerTableData.createRowDataList(screenerResult.symbols ?: emptyList())
            val screenerTableData = ScreenerTableData(
                columnTitleList,
                rowDataList
            )
            _screenerResultUiState.value =
                State.Success(ScreenerResultUiModel(screenerTableData))

            // Replaces the registry's symbol list, while load-more appends to it.
            quoteRegistryManager.setSymbolProviders(screenerTableData.rowDataList)
            quoteRegistryManager.updateObservePosition(scrolledBottomIndex)
        }
    }

    /**
     * Sets the star flag on the first row with this symbol, and does nothing when the symbol is
     * not in the table.
     */
    fun updateStarStatus(
        ysSymbol: YSSymbol,
        isAdded: Boolean
    ) {
        val screenerResultUiModel = _screenerResultUiState.value.getOrNull() ?: return
        val rowDataList = screenerResultUiModel.tableData.rowDataList
        val pos = rowDataList.indexOfFirst { it.symbol == ysSymbol }
        if (pos < 0) return
        val rowData = rowDataList.getOrNull(pos) ?: return
        val updateRowData = rowData.copy(isAdded = isAdded)
        val updateRowDataList = rowDataList.toMutableList()
        updateRowDataList[pos] = updateRowData
        _screenerResultUiState.value =
            State.Success(
                screenerResultUiModel.copy(
                    tableData = screenerResultUiModel.tableData.copy(rowDataList = updateRowDataList)
                )
            )
    }

    /**
     * Only forward scrolling moves the observed quote position, since the index never decreases
     * here.
     */
    fun updateLastVisibleRowIndex(index: Int) {
        if (index > scrolledBottomIndex) {
            scrolledBottomIndex = index
            quoteRegistryManager.updateObservePosition(scrolledBottomIndex)
        }

        val visibleItemCount =
            (_screenerResultUiState.value as? State.Success)?.data?.tableData?.rowDataList?.size ?: 0
        // Loads more when the furthest seen row is within 20 of the end. With 100 rows, index 81
        // gives 101 > 100 and loads, while 80 does not; this is skipped during load-all.
        if (screenerResultLoadMoreJob?.isActive != true &&
            !_isLoadingAllSymbols.value &&
            (scrolledBottomIndex + 20) > visibleItemCount
        ) {
            loadMoreScreenerResult()
        }
    }

    /**
     * Loads every remaining page in chunks of 400. On failure the flag resets and a generic
     * warning snackbar is shown, and onComplete is not called.
     */
    fun loadAllScreenerResult(onComplete: () -> Unit) {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            _screenerResultSnackbarConfig.value =
                StockSnackbarConfig(StockSnackbarStyle.Warning, string(R.string.error_other))
            _isLoadingAllSymbols.value = false
        }) {
            _isLoadingAllSymbols.value = true
            // Waits for any running page load so both do not request overlapping offsets.
            screenerResultLoadMoreJob?.join()

            while (nextOffset != null) {
                // Reads the mutable property into a local so it can be passed as non-null.
                val offset = nextOffset ?: break
                loadMoreScreenerResult(offset, 400)
            }
            onComplete()
            _isLoadingAllSymbols.value = false
        }
    }

    /**
     * Passes a caller-built snackbar config to the result screen.
     */
    fun showAddStarResultSnackbar(snackbarConfig: StockSnackbarConfig) {
        _screenerResultSnackbarConfig.value = snackbarConfig
    }

    // endregion symbol list


    // region criteria save
    fun saveScreener(
        title: String,
        desc: String?,
        onSaveSuccess: () -> Unit
    ) {
        // Posts the title, the description and the current criteria values; onSaveSuccess runs
        // only after the post succeeds, and the error text is derived from the throwable.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            val errorMessage = throwable.getErrorToastMessage()
            _screenerResultSnackbarConfig.value =
                StockSnackbarConfig(StockSnackbarStyle.Warning, errorMessage)
        }) {
            screenerRepository.postScreenerSaved(title, desc, getCriteriaValues())
            onSaveSuccess()
        }
    }

    /**
     * Only works after refreshCriteria loaded a screener in Edit mode; only the criteria values
     * are sent, and failures show a generic message.
     */
    fun updateScreener(onSaveSuccess: () -> Unit) {
        val screenerId = editingScreener?.screenerId ?: return
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            _screenerResultSnackbarConfig.value =
                StockSnackbarConfig(
                    StockSnackbarStyle.Warning,
                    string(R.string.error_other)
                )
        }) {
            screenerRepository.updateScreenerSavedCriteria(screenerId, getCriteriaValues())
            onSaveSuccess()
        }
    }

    //endregion criteria save

    init {
        // Starts loading criteria as soon as the ViewModel is created.
        refreshCriteria()
    }
}
