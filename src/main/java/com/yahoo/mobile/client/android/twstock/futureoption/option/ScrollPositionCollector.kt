package com.yahoo.mobile.client.android.twstock.futureoption.option

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes each non-null last visible row index to the view model.
 */
internal class ScrollPositionCollector(
    private val viewModel: OptionTableViewModel,
) : FlowCollector<Int?> {
    override suspend fun emit(value: Int?) {
        // Null means no row is visible; the view model then keeps its previous position.
        value?.let(viewModel::updateScrollPosition)
    }
}
