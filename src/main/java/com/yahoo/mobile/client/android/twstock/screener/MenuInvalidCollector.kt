/*
 * A flow collector that asks the host activity to rebuild its options menu for every UI state it
 * receives, whatever the state's kind.
 */
package com.yahoo.mobile.client.android.twstock.screener

import com.yahoo.mobile.client.android.twstock.view.State

import kotlinx.coroutines.flow.FlowCollector

internal class MenuInvalidCollector(
    private val fragment: ScreenerSymbolsFragment
) : FlowCollector<State<ScreenerSymbolsUiModel>> {

    override suspend fun emit(value: State<ScreenerSymbolsUiModel>) {
        // This does nothing when the fragment is not attached, because activity is then null.
        fragment.activity?.invalidateMenu()
    }
}
