/*
 * Defines what a symbol-list scenario offers: an async data load that takes a subscription flag
 * and an unauthorized callback, and builders for chart and table UI models. A nested factory
 * returns one of two injected implementations.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import com.yahoo.mobile.client.android.twstock.model.TwSymbolType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import dagger.hilt.android.scopes.ViewModelScoped
import javax.inject.Inject

interface SymbolPkScenario {
    suspend fun fetchData(symbolList: List<YSSymbol>, isUserSubscribed: Boolean, onUnauthorizedException: () -> Unit)

    fun getChartUiModel(
        chartMode: SymbolPkActivity.ChartMode,
        segmentItemTitle: String
    ): List<SymbolPkUiModel.ChartData>

    fun getTableUiModel(isUserSubscribed: Boolean): Map<String, List<SymbolPkUiModel.TableItem>>

    fun getTableRows(
        isUserSubscribed: Boolean, sectionTitle: String,
        selectedPeriod: SymbolPkUiModel.TablePeriod?
    ): List<SymbolPkUiModel.TableItem>

    /**
     * Both scenario implementations are injected up front, so the factory only chooses between
     * existing instances and never builds one.
     */
    @ViewModelScoped
    class Factory @Inject constructor(
        private val individualStockPkScenario: IndividualStockPkScenario,
        private val etfPkScenario: EtfPkScenario,
    ) {
        /**
         * Picks the ETF scenario when the first symbol is an ETF, otherwise the individual stock scenario.
         */
        fun getScenario(symbolList: List<YSSymbol>): SymbolPkScenario {
            // An empty list gives null here, which falls to the else branch. Only the first symbol
            // decides, so a list that starts with a stock uses the individual stock scenario even
            // if ETFs follow.
            return when (symbolList.firstOrNull()?.twSymbolType) {
                TwSymbolType.Etf -> {
                    etfPkScenario
                }

                else -> {
                    individualStockPkScenario
                }
            }
        }
    }
}
