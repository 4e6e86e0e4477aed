/*
 * Declares what a quote screen host must expose, such as its symbol, toolbar config, header views
 * and logging and sharing actions, while tab selection, back handling and chart quote selection
 * default to no-ops. The default offset listener reads headerVg and collapsedHeaderVg on every
 * scroll callback.
 */
package com.yahoo.mobile.client.android.twstock.qsp

import android.view.ViewGroup

import com.google.android.material.appbar.AppBarLayout
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.twstock.model.QuoteChartData
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.navigation.ToolbarConfig
import kotlin.math.abs

interface QspInterface {

    fun selectTab(tab: QspFragment.Tab) {}

    fun selectTab(tab: QspIntlFragment.Tab) {}

    fun onBackPressed() = false

    fun onChartQuoteSelect(
        chartQuote: QuoteChartData.ChartQuote?,
        chartPreviousClose: Double?,
        timeFormatPattern: String,
    ) {
    }

    val ysSymbol: YSSymbol

    fun logCurrentTabScreen()

    fun logClickQuoteAlert()

    val toolbarConfig: ToolbarConfig?

    fun shareQsp()

    val appBarLayout: AppBarLayout

    val headerVg: ViewGroup

    val collapsedHeaderVg: ViewGroup

    val symbolName: String?

    val onOffSetChangedListener: AppBarLayout.OnOffsetChangedListener get() {
        return AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            // Cross-fade the full header into the collapsed one as the app bar scrolls
            val alpha = abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
            val reversedAlpha = 1 - alpha

            headerVg.alpha = reversedAlpha
            collapsedHeaderVg.alpha = alpha
            // When expanded, the collapsed header sits one full fall height above its place and
            // slides down to zero as the bar collapses.
            collapsedHeaderVg.translationY =
                -(reversedAlpha * pixelOffset(R.dimen.qsp_collapsed_header_start_fall_height))
        }
    }
}
