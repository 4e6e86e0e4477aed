/*
 * Loads the bull and bear indicator flags for one stock symbol and exposes them as a stream of UI
 * states holding titled sections of paired checklist rows. The symbol is read from saved state
 * when the view model is built, and the init block then calls refresh. Refresh fetches from the
 * repository in viewModelScope, maps the result with toUiModel and publishes Success. Any failure
 * in the fetch or the mapping goes to an exception handler, which logs it and publishes an
 * empty-view state built from the error.
 */
package com.yahoo.mobile.client.android.twstock.qsp.bullbear

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.model.BullBearIndicator
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.qsp.bullbear.QspBullBearUiModel.Indicator
import com.yahoo.mobile.client.android.twstock.qsp.bullbear.QspBullBearUiModel.Section
import com.yahoo.mobile.client.android.twstock.view.UiState
import com.yahoo.mobile.client.share.logging.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class QspBullBearViewModel @Inject constructor(
    handle: SavedStateHandle,
    private val repository: BullBearRepository
) : ViewModel() {

    /**
     * requireNotNull throws if the "YSSYMBOL" entry is missing or null, so the view model cannot
     * be built without a symbol.
     */
    private val symbol: YSSymbol = requireNotNull(handle["YSSYMBOL"])

    /**
     * Only refresh writes this after it starts as Loading, and refresh never sets it back to
     * Loading, so on a repeat call the previous Success or error state stays visible until the new
     * result arrives.
     */
    private val _uiState =
        MutableStateFlow<UiState<QspBullBearUiModel>>(UiState.Loading)
    val uiState: StateFlow<UiState<QspBullBearUiModel>> = _uiState.asStateFlow()

    init {
        // Kotlin runs property initializers and init blocks in textual order, so the symbol and
        // _uiState already exist when this first fetch starts.
        refresh()
    }

    fun refresh() {
        // A new handler is made on each call. As the handler of a root coroutine, it receives the
        // exception that ends that coroutine, but cancellation when viewModelScope is cleared does
        // not reach it.
        val handler = CoroutineExceptionHandler { _, exception ->
            Log.e(TAG, exception)
            _uiState.value = UiState.createEmptyViewFromError(exception)
        }
        // Each call launches its own coroutine and earlier ones are not cancelled, so when calls
        // overlap, whichever finishes last sets the state.
        viewModelScope.launch(handler) {
            val bullBearIndicator = repository.getBullBearIndicator(symbol)
            // The mapping runs inside the coroutine, so an exception thrown while building the UI
            // model also reaches the handler and becomes an error state.
            _uiState.value = UiState.Success(bullBearIndicator.toUiModel())
        }
    }

    // Each pair holds the bull-side indicator first and the bear-side indicator second.
    private fun BullBearIndicator.toUiModel(): QspBullBearUiModel {
        // A null bull or bear object leaves every indicator on that side unchecked through the "?:
        // false" fallbacks. For example, with bull present and bear null, the 240-day high
        // reflects bull.highestPriceIn240Days, while the 240-day low shows false.
        val priceVolumeSection = Section(
            titleRes = R.string.qsp_bull_bear_section_price_volume,
            rows = listOf(
                Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_highest_price_240d,
                    match = bull?.highestPriceIn240Days ?: false
                ) to Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_lowest_price_240d,
                    match = bear?.lowestPriceIn240Days ?: false
                )
            )
        )

        // List order is row order: each pair puts a buy-side flag from bull beside the matching
        // sell-side flag from bear.
        val chipSection = Section(
            titleRes = R.string.qsp_bull_bear_section_chip,
            rows = listOf(
                Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_trades_buy_3d,
                    match = bull?.tradesBuy3D ?: false
                ) to Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_trades_sell_3d,
                    match = bear?.tradesSell3D ?: false
                ),
                Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_foreign_buy_500,
                    match = bull?.foreignBuy500 ?: false
                ) to Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_foreign_sell_500,
                    match = bear?.foreignSell500 ?: false
                ),
                Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_foreign_buy_3d,
                    match = bull?.foreignBuy3D ?: false
                ) to Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_foreign_sell_3d,
                    match = bear?.foreignSell3D ?: false
                ),
                Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_investment_trust_buy_500,
                    match = bull?.investmentTrustBuy500 ?: false
                ) to Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_investment_trust_sell_500,
                    match = bear?.investmentTrustSell500 ?: false
                ),
                Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_investment_trust_buy_3d,
                    match = bull?.investmentTrustBuy3D ?: false
                ) to Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_investment_trust_sell_3d,
                    match = bear?.investmentTrustSell3D ?: false
                ),
                Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_broker_trades_buy_3d,
                    match = bull?.brokerTradesBuy3D ?: false
                ) to Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_broker_trades_sell_3d,
                    match = bear?.brokerTradesSell3D ?: false
                )
            )
        )

        val technicalSection = Section(
            titleRes = R.string.qsp_bull_bear_section_technical,
            rows = listOf(
                Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_red_candle_stick_3d,
                    match = bull?.redCandlestick3D ?: false
                ) to Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_black_candle_stick_3d,
                    match = bear?.blackCandlestick3D ?: false
                ),
                Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_price_20ma_up,
                    match = bull?.price20MaUp ?: false
                ) to Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_price_20ma_down,
                    match = bear?.price20MaDown ?: false
                )
            )
        )

        // These rows have no bear-side counterpart, so the second element of each pair is null,
        // and whatever renders the pairs must allow a row with only a left indicator.
        val financialSection = Section(
            titleRes = R.string.qsp_bull_bear_section_financial,
            rows = listOf(
                Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_revenue_yoy_1m_exceed_10percent,
                    match = bull?.revenueYoY1MExceed10Percent ?: false
                ) to null,
                Indicator(
                    titleRes = R.string.qsp_bull_bear_indicator_revenue_yoy_growth_3m,
                    match = bull?.revenueYoYGrowth3Month ?: false
                ) to null
            )
        )

        // The sections appear in this fixed order, and the model always has these four sections
        // whatever the repository returns.
        return QspBullBearUiModel(
            sections = listOf(
                priceVolumeSection,
                chipSection,
                technicalSection,
                financialSection
            )
        )
    }

    companion object {
        /**
         * The simple class name is used as the log tag for the errors logged in refresh.
         */
        private val TAG = QspBullBearViewModel::class.java.simpleName
    }
}
