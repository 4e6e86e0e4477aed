/*
 * Ignores the value of each emitted user feature, null included, and refreshes the view model on
 * every emission.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import com.yahoo.mobile.client.android.twstock.model.UserFeature
import kotlinx.coroutines.flow.FlowCollector

internal class RefreshCollector(private val viewModel: SymbolPkViewModel) : FlowCollector<UserFeature?> {
    override suspend fun emit(value: UserFeature?) {
        viewModel.refresh()
    }
}
