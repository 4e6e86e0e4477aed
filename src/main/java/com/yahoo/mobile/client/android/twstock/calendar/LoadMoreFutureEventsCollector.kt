/*
 * Calls loadMoreFutureEvents on the view model for every emitted value, whether true or false.
 */
package com.yahoo.mobile.client.android.twstock.calendar

import kotlinx.coroutines.flow.FlowCollector

private class LoadMoreFutureEventsCollector(
    private val viewModel: TwseCalendarViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.loadMoreFutureEvents()
    }
}
