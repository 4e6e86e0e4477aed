/*
 * A flow collector that asks the host activity to refresh its toolbar whenever a UI state arrives
 * as a success.
 */
package com.yahoo.mobile.client.android.twstock.screener

import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import com.yahoo.mobile.client.android.twstock.view.State

import kotlinx.coroutines.flow.FlowCollector

internal class ToolbarInvalidCollector(
    private val fragment: ScreenerSymbolsFragment
) : FlowCollector<State<ScreenerSymbolsUiModel>> {

    override suspend fun emit(value: State<ScreenerSymbolsUiModel>) {
        // All states other than a success are ignored, so the toolbar is not refreshed for them.
        if (value is State.Success) {
            // The safe cast skips the refresh when the activity is missing or does not implement
            // the invalid handler.
            val activity = fragment.activity as? ToolbarConfig.InvalidHandler
            activity?.onToolbarInvalid()
        }
    }
}
