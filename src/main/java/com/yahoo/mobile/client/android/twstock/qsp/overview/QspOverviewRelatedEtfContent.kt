/*
 * Shows a related-ETF module for the current quote, made of a header and a table of at most five
 * ETFs, plus an optional dialog with the whole list. The fragment's showRelatedEtfDialog flag is
 * the shared state: the header's more action sets it and the dialog's dismiss clears it. The view
 * model supplies the list, the sort order and the sort action.
 */
package com.yahoo.mobile.client.android.twstock.qsp.overview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockModuleHeader
import com.yahoo.mobile.client.android.twstock.etf.related.RelatedEtfDialog
import com.yahoo.mobile.client.android.twstock.qsp.overview.uimodel.SortBy

class QspOverviewRelatedEtfContent(
    private val fragment: QspOverviewFragment,
) {

    @Composable
    fun Content() {
        // Starts as null, so neither the module nor the dialog draws until the first list arrives.
        // An emitted empty list still draws the header above an empty table.
        val relatedEtfList by fragment.viewModel.relatedEtfSymbols
            .collectAsStateWithLifecycle(initialValue = null)

        relatedEtfList?.let { etfList ->
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                StockModuleDivider()
                StockModuleHeader(
                    title = stringResource(
                        R.string.qsp_related_etf_header_title,
                        fragment.quote.name
                    ),
                    onDetailClick = { fragment.showRelatedEtfDialog = true }
                )

                // The inline table is capped at the first five entries in the list's current
                // order, while the dialog gets the full list.
                RelatedEtfSymbolsTable(
                    list = etfList.take(5)
                )
            }
        }

        if (fragment.showRelatedEtfDialog) {
            val sortBy by fragment.viewModel.relatedEtfSortBy
                .collectAsStateWithLifecycle()

            // If the flag is set while the list is still null, no dialog appears and the flag
            // stays set until a list arrives.
            relatedEtfList?.let {
                // On dismiss, the sort resets to invest rate descending before the flag clears, so
                // whatever order the user picked through sort is dropped.
                RelatedEtfDialog(
                    etfs = it,
                    sortBy = sortBy,
                    symbolId = fragment.quote.ysSymbol.displayId.orEmpty(),
                    symbolName = fragment.quote.name,
                    onAddToPortfolioClicked = fragment::onAddToPortfolioClicked,
                    onClose = {
                        fragment.viewModel.sort(
                            sortBy = SortBy(
                                field = SortBy.Field.InvestRate,
                                order = SortBy.Order.Descending
                            )
                        )
                        fragment.showRelatedEtfDialog = false
                    },
                    onSortClicked = fragment.viewModel::sort,
                )
            }
        }
    }
}
