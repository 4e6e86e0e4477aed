/*
 * Contract that turns a chosen ETF holding into comparison table rows.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

interface EtfComparator {
    fun getEtfHolding(selectedEtfHolding: SymbolPkViewModel.EtfHolding): List<SymbolPkUiModel.TableItem>
}
