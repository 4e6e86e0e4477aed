/*
 * Backs a grid of sectors plus an editable pinned section shown above it. A grid comes from one of
 * two sources: child sectors of a root sector, or categories of a label. loadChildSectors and
 * loadChildCategories read the saved pinned names from the repository and build the grid items.
 * Each then publishes the pinned list, wrapped in headers, and afterwards the grid. For Two and
 * Tai sectors, SectorIndex items are registered with a quote registry, whose callback batches live
 * quotes and patches both lists. Editing is toggled by toggleEditingStatus, and addItem and
 * removeItem move items between the lists. restoreList reverts to reservedPinnedNames, and leaving
 * edit mode saves the pinned names when isChanged reports a difference.
 */
package com.yahoo.mobile.client.android.twstock.sectors

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.Quote
import com.yahoo.mobile.client.android.twstock.model.ServiceType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.model.toQuoteBasic
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.quote.QuoteBasic
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.quote.QuoteRegistryManager
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Which of rootSector or label must be non-null depends on the loader called; each loader sets an
 * Error state when its own input is null.
 */
class SectorsGridViewModel(
    private val rootSector: RootSector?,
    private val label: Label?,
    private val repository: SectorsGridRepository = SectorsGridRepository()
) : ViewModel() {

    private val indexQuoteRegistryManager by lazy {
        // Converts each non-null quote to QuoteBasic and queues it. The first quote arriving into
        // an empty queue launches a 500 ms delayed flush, so quotes arriving during that window
        // join the same batch.
        QuoteRegistryManager { quote ->
            quote?.toQuoteBasic()?.let {
                // The emptiness check runs before the add, so only the first quote of a batch
                // starts a coroutine.
                if (updateQuoteList.isEmpty()) {
                    viewModelScope.launch(CoroutineExceptionHandler { _, throwable -> Log.e(TAG, throwable) }) {
                        // batch the quote updates received within 500 ms
                        delay(500)
                        submitQuotesUpdate()
                        // Cleared only after submitQuotesUpdate has read the queue, so the next
                        // quote opens a new window.
                        updateQuoteList.clear()
                    }
                }
                updateQuoteList.add(it)
            }
        }
    }

    /**
     * Queue shared by the quote callback and the flush coroutine; holds updates not yet applied to
     * the lists.
     */
    private val updateQuoteList = arrayListOf<QuoteBasic>()

    /**
     * The backing state holds only Grid items and is exposed as the wider List<SectorItem> type.
     */
    private val _uiState = MutableStateFlow<State<List<SectorItem.Grid>>>(State.Loading)
    val uiState: StateFlow<State<List<SectorItem>>> = _uiState

    /**
     * Pinned section as displayed: headers around the pinned items, or empty when nothing is
     * pinned and no placeholder is present.
     */
    private val _userPinnedListState = MutableStateFlow<List<SectorItem>>(emptyList())
    val userPinnedListState: StateFlow<List<SectorItem>> = _userPinnedListState

    /**
     * Pinned names as last loaded or last saved; the baseline for isChanged and restoreList.
     */
    private var reservedPinnedNames: List<String> = emptyList()

    var isEditing = false

    /**
     * Any failure in a load or save launched with this handler replaces the grid state with an
     * error. NoConnectivityException maps to NetworkUnavailable, and every other throwable maps to
     * Default.
     */
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        _uiState.value =
            State.Error(if (throwable is NoConnectivityException) Error.NetworkUnavailable else Error.Default)
        Log.e(TAG, throwable)
    }

    /**
     * Adds a pinned header before the items and an all header after them, which carries the
     * editing hint while editing. For example, two pinned items give a four-entry list, and an
     * empty input gives no headers at all.
     */
    private fun emitPinnedList(pinnedItems: List<SectorItem>): List<SectorItem> {
        return if (pinnedItems.isNotEmpty()) {
            listOf(SectorItem.Header(string(R.string.sectors_pinned), "", true)) +
                pinnedItems +
                listOf(
                    SectorItem.Header(
                        string(R.string.sectors_all),
                        if (isEditing) string(R.string.sectors_editing_hint) else ""
                    )
                )
        } else {
            emptyList()
        }
    }

    private fun savePreference() {
        // Only Grid entries contribute names, so headers and placeholders are dropped. The names
        // are written on IO under the root sector name, or else the label name; if both are null
        // nothing is written.
        val pinnedNames = _userPinnedListState.value.mapNotNull { item ->
            (item as? SectorItem.Grid)?.baseSector?.sectorName
        }
        // Once a save starts, isChanged compares against what is being written.
        reservedPinnedNames = pinnedNames
        viewModelScope.launch(Dispatchers.IO + coroutineExceptionHandler) {
            (rootSector?.name ?: label?.name)?.let {
                repository.setPinnedSectorsName(
                    it,
                    pinnedNames
                )
            }
        }
    }

    private fun submitQuotesUpdate() {
        // If the grid state yields no list, queued quotes are left unapplied.
        val currentQuoteList = _uiState.value.getOrNull()?.toMutableList() ?: return
        val pinnedList = userPinnedListState.value.toMutableList()
        // Each queued quote replaces the matching SectorIndex by symbol, first in the grid and
        // then in the pinned list. A symbol absent from the grid is ignored, even if it is pinned.
        updateQuoteList.forEach { updatedQuoteBasic ->
            val index = currentQuoteList.indexOfFirst {
                it is SectorItem.Grid.SectorIndex && it.quoteBasic.symbol == updatedQuoteBasic.symbol
            }
            if (index >= 0) {
                (currentQuoteList[index] as? SectorItem.Grid.SectorIndex)?.run {
                    currentQuoteList[index] = copy(quoteBasic = updatedQuoteBasic)
                    val pinnedIndex = pinnedList.indexOfFirst {
                        it is SectorItem.Grid.SectorIndex && it.quoteBasic.symbol == updatedQuoteBasic.symbol
                    }
                    if (pinnedIndex >= 0) {
                        (pinnedList[pinnedIndex] as? SectorItem.Grid.SectorIndex)?.run {
                            pinnedList[pinnedIndex] = copy(quoteBasic = updatedQuoteBasic)
                        }
                    }
                }
            }
        }
        _userPinnedListState.value = pinnedList
        _uiState.value = State.Success(currentQuoteList)
    }

    /**
     * In edit mode unpinned grid items show Addable and pinned ones None; outside edit mode every
     * item shows None.
     */
    private fun actionStateFor(pinned: Boolean) =
        if (isEditing) {
            if (pinned) {
                SectorItem.Grid.ActionState.None
            } else {
                SectorItem.Grid.ActionState.Addable
            }
        } else {
            SectorItem.Grid.ActionState.None
        }

    private fun pinnedListActionState() = if (isEditing) {
        SectorItem.Grid.ActionState.Removable
    } else {
        SectorItem.Grid.ActionState.None
    }

    /**
     * Finds the item by equality, so its action state must match the grid entry, and does nothing
     * if it is absent. The grid copy becomes None and the pinned copy becomes Removable, appended
     * at the end.
     */
    fun addItem(gridItem: SectorItem.Grid) {
        _uiState.value.getOrNull()?.indexOf(gridItem)?.let { index ->
            if (index < 0) return@let
            val (newUiStateItem, newPinnedStateItem) = when (gridItem) {
                is SectorItem.Grid.SectorIndex -> gridItem.copy(actionState = SectorItem.Grid.ActionState.None) to gridItem.copy(
                    actionState = SectorItem.Grid.ActionState.Removable
                )
                is SectorItem.Grid.SectorBasic -> gridItem.copy(actionState = SectorItem.Grid.ActionState.None) to gridItem.copy(
                    actionState = SectorItem.Grid.ActionState.Removable
                )
            }
            // filterIsInstance drops headers and any placeholder before emitPinnedList re-wraps
            // the items.
            val newPinnedItems = userPinnedListState.value.filterIsInstance(SectorItem.Grid::class.java).toMutableList()
            newPinnedItems.add(newPinnedStateItem)
            val newUiStateItems = _uiState.value.getOrNull()?.toMutableList() ?: return@let
            newUiStateItems[index] = newUiStateItem
            _userPinnedListState.value = emitPinnedList(newPinnedItems)
            _uiState.value = State.Success(newUiStateItems)
        }
    }

    /**
     * Names are compared in order, so a reorder or a duplicate also counts as a change.
     */
    fun isChanged(): Boolean {
        return userPinnedListState.value.filterIsInstance(SectorItem.Grid::class.java).map {
            it.baseSector.sectorName
        } != reservedPinnedNames
    }

    /**
     * Pinned categories are resolved by name in saved order. Names with no matching category are
     * left out of view but still kept in reservedPinnedNames. No quotes are registered on this
     * path.
     */
    fun loadChildCategories() {
        viewModelScope.launch(coroutineExceptionHandler) {
            if (label == null) {
                _uiState.value = State.Error(Error.Default)
                return@launch
            }

            val pinnedSectorRules = repository.getPinnedSectorsName(label.name)

            val entities = repository.getCategories(label.label).map { SectorItem.Grid.SectorBasic(it) }

            _userPinnedListState.value = emitPinnedList(
                pinnedSectorRules.mapNotNull { pinnedName ->
                    entities.find { it.baseSector.sectorName == pinnedName }
                }
            )

            reservedPinnedNames = pinnedSectorRules

            // The pinned state is published first, then the grid after a 100 ms pause.
            delay(100)

            _uiState.value = State.Success(entities)
        }
    }

    fun loadChildSectors() {
        // Returns early once the grid has loaded, so a repeat call does not reload or re-register
        // quotes.
        if (_uiState.value is State.Success) return

        viewModelScope.launch(coroutineExceptionHandler) {
            if (rootSector == null) {
                _uiState.value = State.Error(Error.Default)
                return@launch
            }

            val pinnedSectorRules = repository.getPinnedSectorsName(rootSector.name)

            // Two and Tai build quote-bearing SectorIndex items, while Emerging builds SectorBasic
            // items with the service type forced to Emerging.
            val entities: List<SectorItem.Grid> = when (rootSector) {
                RootSector.Two,
                RootSector.Tai -> {
                    repository.getSectors(rootSector).mapNotNull {
                        // Sectors missing either id are skipped entirely.
                        val systexId = it.systexId ?: return@mapNotNull null
                        val canonicalId = it.canonicalId ?: return@mapNotNull null
                        // Uses the ticker list entry for the canonical id when one exists,
                        // otherwise builds a Twse symbol from systexId.
                        val ysSymbol = TickerListManager.getTickerEntityByCanonicalId(canonicalId)
                            ?.let { tickerEntity ->
                                YSSymbol.create(tickerEntity)
                            } ?: YSSymbol.createFromSystex(systexId, ServiceType.Twse)
                        // Takes the current cached quote, or an empty Quote for the symbol until
                        // live updates arrive.
                        val quote = QuoteManager.service.getQuoteLiveData(ysSymbol).value
                            ?: Quote(ysSymbol)

                        val quoteBasic = quote.toQuoteBasic()

                        SectorItem.Grid.SectorIndex(it, quoteBasic)
                    }
                }
                RootSector.Emerging -> repository.getSectors(rootSector).map {
                    SectorItem.Grid.SectorBasic(it.copy(serviceType = ServiceType.Emerging))
                }
            }

            _userPinnedListState.value = emitPinnedList(
                pinnedSectorRules.mapNotNull { pinnedName ->
                    entities.find { it.baseSector.sectorName == pinnedName }
                }
            )

            reservedPinnedNames = pinnedSectorRules

            delay(100)

            _uiState.value = State.Success(entities)

            // register quote manager
            val quoteProviderList = userPinnedListState.value + (uiState.value.getOrNull() ?: listOf())
            indexQuoteRegistryManager.setSymbolProviders(
                quoteProviderList.filterIsInstance(SectorItem.Grid.SectorIndex::class.java),
                false
            )
        }
    }

    override fun onCleared() {
        stopObserving()
        super.onCleared()
    }

    fun removeItem(gridItem: SectorItem.Grid) {
        // The grid entry is matched by sector name, but the pinned entry is removed by equality.
        // The argument must therefore equal the pinned copy, including its Removable state.
        val index = _uiState.value.getOrNull()?.indexOfFirst {
            it.baseSector.sectorName == gridItem.baseSector.sectorName
        } ?: run {
            return
        }
        if (index < 0) return
        val newPinnedItems = userPinnedListState.value.filterIsInstance(SectorItem.Grid::class.java).toMutableList<SectorItem>()
        if (!newPinnedItems.remove(gridItem)) return
        // Removing the last pinned item inserts a placeholder so the headers stay visible; its
        // flag is true for categories.
        if (newPinnedItems.isEmpty()) {
            newPinnedItems.add(SectorItem.PlaceHolder(gridItem is SectorItem.Grid.SectorBasic))
        }
        val newUiStateItems = _uiState.value.getOrNull()?.toMutableList() ?: return
        val originalItem = newUiStateItems[index]
        // The grid entry becomes Addable again.
        newUiStateItems[index] = when (originalItem) {
            is SectorItem.Grid.SectorBasic -> originalItem.copy(actionState = SectorItem.Grid.ActionState.Addable)
            is SectorItem.Grid.SectorIndex -> originalItem.copy(actionState = SectorItem.Grid.ActionState.Addable)
        }
        _userPinnedListState.value = emitPinnedList(newPinnedItems)
        _uiState.value = State.Success(newUiStateItems)
    }

    fun restoreList() {
        // Only acts while editing. It rebuilds the pinned list from reservedPinnedNames using the
        // current grid items, then toggles editing off. Since the list now matches the saved
        // names, isChanged is false and nothing is saved.
        if (isEditing.not()) return

        val currentItems = _uiState.value.getOrNull() ?: return

        _userPinnedListState.value = emitPinnedList(
            reservedPinnedNames.mapNotNull { pinnedName ->
                when (val item = currentItems.find { it.baseSector.sectorName == pinnedName }) {
                    is SectorItem.Grid.SectorBasic -> item.copy()
                    is SectorItem.Grid.SectorIndex -> item.copy()
                    null -> null
                }
            }
        )

        toggleEditingStatus()
    }

    fun startObserving() {
        indexQuoteRegistryManager.startObserving()
    }

    fun stopObserving() {
        indexQuoteRegistryManager.stopObserving()
    }

    fun toggleEditingStatus() {
        // Saves only when leaving edit mode with changes. It then flips the flag and recomputes
        // action states for both lists under the new flag.
        if (isEditing && isChanged()) {
            savePreference()
        }
        isEditing = !isEditing

        // Whether the page shows categories is inferred from the type of the first grid item.
        val isCategory = _uiState.value.getOrNull()?.getOrNull(0) is SectorItem.Grid.SectorBasic
        // Headers map to null here and are re-added by emitPinnedList. A placeholder survives only
        // when entering edit mode.
        val pinnedItems = userPinnedListState.value.mapNotNull {
            when (it) {
                is SectorItem.Grid.SectorBasic -> it.copy(actionState = pinnedListActionState())
                is SectorItem.Grid.SectorIndex -> it.copy(actionState = pinnedListActionState())
                is SectorItem.PlaceHolder -> {
                    if (isEditing) {
                        it
                    } else {
                        null
                    }
                }
                else -> null
            }
        }

        val updatedEntities = (_uiState.value.getOrNull() ?: listOf()).map { entity ->
            val isPinned = pinnedItems.any {
                (it as? SectorItem.Grid)?.baseSector?.sectorName == entity.baseSector.sectorName
            }
            when (entity) {
                is SectorItem.Grid.SectorBasic -> entity.copy(actionState = actionStateFor(isPinned))
                is SectorItem.Grid.SectorIndex -> entity.copy(actionState = actionStateFor(isPinned))
            }
        }.toList()

        _userPinnedListState.value = emitPinnedList(
            if (pinnedItems.isEmpty()) {
                // With nothing pinned, a placeholder keeps the headers visible while editing;
                // otherwise the section is emptied.
                if (isEditing) listOf(SectorItem.PlaceHolder(isCategory)) else emptyList()
            } else {
                pinnedItems
            }
        )

        _uiState.value = State.Success(updatedEntities)
    }

    fun updateScrollPosition(scrollPosition: Int) {
        // Forwards the scroll position to the quote registry.
        indexQuoteRegistryManager.updateObservePosition(scrollPosition)
    }

    companion object {
        private val TAG = SectorsGridViewModel::class.java.simpleName
    }

    /**
     * Only rootSector and label are passed, so the default SectorsGridRepository is used, and the
     * result is cast unchecked to the requested type.
     */
    class Factory(private val rootSector: RootSector?, private val label: Label?) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SectorsGridViewModel(rootSector, label) as T
        }
    }
}
