/*
 * Turns a callback into a FlowCollector<Int>, so each emitted value, such as a pager page index,
 * is passed to onTabSelected.
 */
package com.yahoo.mobile.client.android.twstock.screener

import kotlinx.coroutines.flow.FlowCollector

class ScreenerTabCollector(
    private val onTabSelected: (Int) -> Unit
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        onTabSelected.invoke(value)
    }
}
