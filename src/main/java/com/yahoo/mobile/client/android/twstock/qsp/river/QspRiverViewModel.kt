/*
 * Loads and exposes the PER and PBR river chart data for one stock symbol, along with the symbol's
 * id and display name. Each chart has its own load state and its own selected segment index.
 * refresh() starts two independent coroutines that resolve the Yahoo id, check login, fetch, and
 * write Success or Error into their section's state. uiModels combines the four flows into a
 * two-item list, always PER first and then PBR, so a segment change re-emits without refetching.
 * The init block sets the id and starts the name lookup before the first refresh().
 */
package com.yahoo.mobile.client.android.twstock.qsp.river

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.android.twstock.view.State
import com.yahoo.mobile.client.share.logging.Log
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel(assistedFactory = QspRiverViewModel.Factory::class)
class QspRiverViewModel @AssistedInject constructor(
    @Assisted private val symbol: YSSymbol,
    private val repository: QspRiverRepository = QspRiverRepository(),
    private val accountHelper: AccountHelper = AccountHelper,
) : ViewModel() {

    /**
     * Load result for the PER section; only refresh() writes it, replacing the previous value when
     * its coroutine completes or fails.
     */
    private val _perRiverUiState: MutableStateFlow<State<RiverUiModel>> =
        MutableStateFlow(State.Loading)

    private val _pbrRiverUiState: MutableStateFlow<State<RiverUiModel>> =
        MutableStateFlow(State.Loading)

    /**
     * Selected segment per section, kept outside the loaded model so selection changes never
     * trigger a network call.
     */
    private val _selectedPerRiverTypeIndex = MutableStateFlow(0)
    private val _selectedPbrRiverTypeIndex = MutableStateFlow(0)

    /**
     * The selected index is copied into a Success model at emit time. For example, a PER Success
     * built with index 0 is emitted with index 2 after selectSegmentControlItem(PER, 2). Loading
     * and Error states pass through unchanged, and Eagerly starts collecting at construction with
     * both sections Loading.
     */
    val uiModels: StateFlow<List<RiverSectionUiModel>> = combine(
        _perRiverUiState,
        _pbrRiverUiState,
        _selectedPerRiverTypeIndex,
        _selectedPbrRiverTypeIndex
    ) { perUiState, pbrUiState, selectedPerIndex, selectedPbrIndex ->
        listOf(
            RiverSectionUiModel(
                RiverType.PER,
                perUiState.getOrNull()?.let { model ->
                    State.Success(model.copy(selectedTypeIndex = selectedPerIndex))
                } ?: perUiState
            ),
            RiverSectionUiModel(
                RiverType.PBR,
                pbrUiState.getOrNull()?.let { model ->
                    State.Success(model.copy(selectedTypeIndex = selectedPbrIndex))
                } ?: pbrUiState
            )
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        listOf(
            RiverSectionUiModel(RiverType.PER, State.Loading),
            RiverSectionUiModel(RiverType.PBR, State.Loading)
        )
    )

    private val _symbolId = MutableStateFlow("")
    val symbolId = _symbolId.asStateFlow()

    private val _symbolName = MutableStateFlow("")
    val symbolName = _symbolName.asStateFlow()

    init {
        // The name lookup runs in its own coroutine, so a failure here is only logged and does not
        // block the river loads; an uncached ticker leaves the name blank.
        viewModelScope.launch(context = CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
        }) {
            val ticker = TickerListManager.tryCacheTickerEntity(symbol)
            _symbolName.value = ticker?.name ?: ""
        }

        // Set synchronously so symbolId already holds the systex id, or an empty string, before
        // any load finishes.
        _symbolId.value = symbol.systexId ?: ""
        refresh()
    }

    fun refresh() {
        // The handler logs the failure and maps it to the PER section's error:
        // NoConnectivityException becomes NetworkUnavailable, and anything else becomes Default.
        viewModelScope.launch(context = CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            _perRiverUiState.value = State.Error(
                if (throwable is NoConnectivityException) {
                    Error.NetworkUnavailable
                } else {
                    Error.Default
                }
            )
        }) {
            // Uses the symbol's yahooId, else maps the systexId through TickerListManager; if both
            // are null, requireNotNull(null) throws and the handler shows Error.Default.
            val yahooId = symbol.yahooId
                ?: symbol.systexId?.let { systexId -> TickerListManager.getYahooId(systexId) }
                ?: requireNotNull(null)

            // The login check comes after id resolution, so a missing id reports Default even for
            // logged-out users; when not logged in, no request is made.
            if (!accountHelper.isUserLoggedIn()) {
                _perRiverUiState.value = State.Error(
                    Error.NonLogin(string(R.string.river_non_login_error)),
                )
                return@launch
            }
            // A null response or rivers list yields a Success with null rivers. Null price or
            // ratio entries become 0.0, and a null river entry maps to Rivers with all fields
            // null. PER uses epsAcc4Q as the extra column.
            val rivers = repository.getPerRivers(yahooId)?.rivers?.map {
                RiverUiModel.Rivers(
                    date = it?.date,
                    symbol = it?.symbol,
                    avgPrice = it?.avgPrice,
                    river = it?.river?.let { river ->
                        RiverUiModel.Rivers.River(
                            prices = river.prices?.map { price -> price ?: 0.0 },
                            additionalColumnValue = river.epsAcc4Q,
                            riversValue = river.pers?.map { per -> per ?: 0.0 }
                        )
                    }
                )
            }
            // The index captured here is overwritten by uiModels' combine on every emission.
            val model = RiverUiModel(
                rivers = rivers,
                selectedTypeIndex = _selectedPerRiverTypeIndex.value
            )
            _perRiverUiState.value = State.Success(model)
        }

        // The PBR load mirrors the PER load with pbrs and bps1Q and runs concurrently; a failure
        // in either one sets only its own section's error.
        viewModelScope.launch(context = CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable)
            _pbrRiverUiState.value = State.Error(
                if (throwable is NoConnectivityException) {
                    Error.NetworkUnavailable
                } else {
                    Error.Default
                }
            )
        }) {
            val yahooId = symbol.yahooId
                ?: symbol.systexId?.let { systexId -> TickerListManager.getYahooId(systexId) }
                ?: requireNotNull(null)

            if (!accountHelper.isUserLoggedIn()) {
                _pbrRiverUiState.value = State.Error(
                    Error.NonLogin(string(R.string.river_non_login_error)),
                )
                return@launch
            }
            val rivers = repository.getPbrRivers(yahooId)?.rivers?.map {
                RiverUiModel.Rivers(
                    date = it?.date,
                    symbol = it?.symbol,
                    avgPrice = it?.avgPrice,
                    river = it?.river?.let { river ->
                        RiverUiModel.Rivers.River(
                            prices = river.prices?.map { price -> price ?: 0.0 },
                            additionalColumnValue = river.bps1Q,
                            riversValue = river.pbrs?.map { pbr -> pbr ?: 0.0 }
                        )
                    }
                )
            }
            val model = RiverUiModel(
                rivers = rivers,
                selectedTypeIndex = _selectedPbrRiverTypeIndex.value
            )
            _pbrRiverUiState.value = State.Success(model)
        }
    }

    /**
     * Stores the index as given, without a range check; it only takes effect in uiModels while
     * that section is Success.
     */
    fun selectSegmentControlItem(type: RiverType, typeIndex: Int) {
        when (type) {
            RiverType.PER -> {
                _selectedPerRiverTypeIndex.value = typeIndex
            }

            RiverType.PBR -> {
                _selectedPbrRiverTypeIndex.value = typeIndex
            }
        }
    }

    /**
     * Hilt calls create() to supply the symbol at construction; the repository and account helper
     * fall back to their constructor defaults.
     */
    @AssistedFactory
    interface Factory {
        fun create(symbol: YSSymbol): QspRiverViewModel
    }

    companion object {
        private val TAG = QspRiverViewModel::class.java.simpleName
    }
}
