/*
 * Each emitted title makes the hosting activity mark its toolbar invalid, but only if it
 * implements ToolbarConfig.InvalidHandler; other activities are left alone.
 */
package com.yahoo.mobile.client.android.twstock.portfolio

import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig

import kotlinx.coroutines.flow.FlowCollector

internal class PortfolioTitleCollector(
    private val fragment: CloudPortfolioListFragment,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        (fragment.activity as? ToolbarConfig.InvalidHandler)?.onToolbarInvalid()
    }
}
