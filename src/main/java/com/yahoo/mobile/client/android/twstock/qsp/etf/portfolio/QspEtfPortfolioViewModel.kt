/*
 * Loads the portfolio breakdown of one ETF and exposes it to the screen as ready-to-draw
 * percentage rows. loadEtfData resolves a ticker id, fetches the raw portfolio from the repository
 * on viewModelScope, and converts it into sector, asset-allocation and top-ten rows. The finished
 * EtfPortfolio is published through etfPortfolio, and any thrown failure is published through
 * error instead. Results arrive asynchronously, so observers must subscribe to the LiveData rather
 * than read it right after calling loadEtfData. The selected tab index is kept separately in a
 * StateFlow and is not touched by loading.
 */
package com.yahoo.mobile.client.android.twstock.qsp.etf.portfolio

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSegmentItem
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.EtfData
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.NoConnectivityException
import com.yahoo.mobile.client.android.twstock.view.Error
import com.yahoo.mobile.client.share.logging.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The default repository is the one used when the screen goes through Factory, which passes only
 * the symbol.
 */
class QspEtfPortfolioViewModel(
    val ysSymbol: YSSymbol,
    private val repository: QspEtfPortfolioRepository = QspEtfPortfolioRepository()
) : ViewModel() {

    companion object {
        private val TAG = QspEtfPortfolioViewModel::class.java.simpleName
    }

    private val _etfPortfolio = MutableLiveData<EtfPortfolio>()
    val etfPortfolio: LiveData<EtfPortfolio> = _etfPortfolio

    private val _error = MutableLiveData<Error>()
    val error: LiveData<Error> = _error

    /**
     * Starts on the first tab and stores whatever index selectSegmentControlItem receives, with no
     * range check against segmentControlItem.
     */
    private val _selectedSegmentControlIndex = MutableStateFlow(0)
    val selectedSegmentControlIndex = _selectedSegmentControlIndex.asStateFlow()

    /**
     * One segment per Option entry in declaration order, so a selected index is a position in
     * Option.entries.
     */
    val segmentControlItem = QspEtfPortfolioFragment.Option.entries.map { StockSegmentItem(it.titleRes) }

    private fun toEtfPortfolioAssetAllocationItems(portfolio: EtfData.Data.Result.Portfolio): List<EtfPortfolio.ProportionListItem.PercentageItem> {
        val items = mutableListOf<EtfPortfolio.ProportionListItem.PercentageItem>()

        // A null assetAllocation yields an empty list; a missing or unparsable field becomes 0.0
        // and is then dropped by the filter below.
        portfolio.assetAllocation?.let { assetAllocation ->
            items.add(
                EtfPortfolio.ProportionListItem.PercentageItem(
                    percentage = assetAllocation.bond?.toDoubleOrNull() ?: 0.0,
                    label = string(R.string.etf_portfolio_asset_name_bond)
                )
            )
            items.add(
                EtfPortfolio.ProportionListItem.PercentageItem(
                    percentage = assetAllocation.stock?.toDoubleOrNull() ?: 0.0,
                    label = string(R.string.etf_portfolio_asset_name_stock)
                )
            )
            items.add(
                EtfPortfolio.ProportionListItem.PercentageItem(
                    percentage = assetAllocation.cash?.toDoubleOrNull() ?: 0.0,
                    label = string(R.string.etf_portfolio_asset_name_cash)
                )
            )
            items.add(
                EtfPortfolio.ProportionListItem.PercentageItem(
                    percentage = assetAllocation.other?.toDoubleOrNull() ?: 0.0,
                    label = string(R.string.etf_portfolio_asset_name_other)
                )
            )
        }

        // For example bond "0", stock "95.2", cash "4.8" and other null keep only the stock and
        // cash rows.
        return items.filter { it.percentage != 0.0 }
    }

    private fun toEtfPortfolioSectorItems(portfolio: EtfData.Data.Result.Portfolio): List<EtfPortfolio.ProportionListItem.PercentageItem> {
        return portfolio.industryWeights?.detail?.mapNotNull { industryDetail ->
            val percentage: Double? = industryDetail?.weighting?.toDoubleOrNull()?.takeIf { it > 0.0 }
            val name: String? = industryDetail?.name

            return@mapNotNull if (percentage == null || name == null) {
                null
            } else {
                EtfPortfolio.ProportionListItem.PercentageItem(
                    percentage = percentage,
                    label = name
                )
            }
        } ?: emptyList()
    }

    private fun toEtfPortfolioTop10Items(portfolio: EtfData.Data.Result.Portfolio): List<EtfPortfolio.ProportionListItem.PercentageItem> {
        return portfolio.top10Holdings?.holdingDetails?.mapNotNull { holdingDetail ->
            val percentage: Double? = holdingDetail?.weighting?.toDoubleOrNull()
            val name: String? = holdingDetail?.name

            return@mapNotNull if (percentage == null || name == null) {
                null
            } else {
                EtfPortfolio.ProportionListItem.PercentageItem(
                    percentage = percentage,
                    label = name
                )
            }
        } ?: emptyList()
    }

    /**
     * Top5 股產業類別以及占比
     *     - Other（若股產業類別超過 5 種，其餘類別總合為 Other）
     * 債／股／現金比例
     *     - 在比例為 0% 時不顯示
     * 前 10 大持股名稱和比例
     */
    fun loadEtfData() {
        // Maps a NoConnectivityException to NetworkUnavailable and every other exception to
        // Default, after logging it; etfPortfolio keeps its previous value.
        val handler = CoroutineExceptionHandler { _, exception ->
            Log.e(TAG, exception)
            _error.value = when (exception) {
                is NoConnectivityException -> {
                    Error.NetworkUnavailable
                }
                else -> {
                    // TODO: Pass the error
                    Error.Default
                }
            }
        }

        viewModelScope.launch(handler) {
            // The Yahoo id is preferred, and the Systex id is translated only when it is absent.
            val symbol = ysSymbol.yahooId ?: ysSymbol.systexId?.let { TickerListManager.getYahooId(it) }

            // With no resolvable id the load ends silently, updating neither etfPortfolio nor
            // error.
            if (symbol == null) {
                return@launch
            }

            // A failure here reaches the handler before any row is built, so no partial portfolio
            // is ever published.
            val portfolioResult = repository.getPortfolio(symbol)

            val sectorItems = toEtfPortfolioSectorItems(portfolioResult).sortedByDescending {
                it.percentage
            }
            val top5SectorItems = sectorItems.take(5)
            // coerceAtMost keeps subList in bounds: seven sectors give indices five to six here,
            // while three sectors give subList(3, 3), an empty list.
            val otherSectorItems = sectorItems.subList(5.coerceAtMost(sectorItems.size), sectorItems.size)
            val assetAllocationItems = toEtfPortfolioAssetAllocationItems(portfolioResult).sortedByDescending {
                it.percentage
            }

            // An Other row exists only with more than five sectors; its weight is their sum, so
            // leftovers of 3.0 and 2.5 become a single 5.5 row.
            val finalSectorItems = if (otherSectorItems.isEmpty()) {
                emptyList()
            } else {
                listOf(
                    EtfPortfolio.ProportionListItem.PercentageItem(
                        percentage = otherSectorItems.sumOf { it.percentage },
                        label = string(R.string.etf_portfolio_sector_name_other)
                    )
                )
            }
            val combinedTop5SectorItems = top5SectorItems + finalSectorItems
            // Absent dates are passed on as blank strings rather than null.
            val sectorDate = portfolioResult.industryWeights?.date ?: ""
            val assetAllocationDate = portfolioResult.assetAllocation?.date ?: ""
            val top10Items = toEtfPortfolioTop10Items(portfolioResult)
            val top10Date = portfolioResult.top10Holdings?.date ?: ""

            // The individual leftover sectors are passed alongside the combined list, so the rows
            // folded into Other remain available.
            _etfPortfolio.value = EtfPortfolio(
                combinedTop5SectorItems,
                otherSectorItems,
                sectorDate,
                assetAllocationItems,
                assetAllocationDate,
                top10Items,
                top10Date
            )
        }
    }

    fun selectSegmentControlItem(index: Int) {
        _selectedSegmentControlIndex.value = index
    }

    /**
     * Ignores modelClass and always builds this view model with the default repository.
     */
    class Factory(private val ysSymbol: YSSymbol) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return QspEtfPortfolioViewModel(ysSymbol) as T
        }
    }
}
