/*
 * Renders a screener's symbol table in Compose by hosting a classic ScreenerSymbolsTableView. An
 * empty row list shows an empty-state message instead. Otherwise a remembered factory builds the
 * view with its column titles and all click and scroll callbacks, and the AndroidView update block
 * pushes the update time, rows, changed symbols and mask into it.
 */
package com.yahoo.mobile.client.android.twstock.screener

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.viewinterop.AndroidView
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.ui.StockEmptyView
import com.yahoo.mobile.client.android.twstock.view.Error

@Composable
fun ScreenerSymbolsTable(
  screenerTableData: ScreenerTableData,
  mask: ScreenerSymbolsTableView.Mask? = null,
  onLastVisibleRowIndexChange: (Int) -> Unit,
  onRowClick: (Int) -> Unit,
  onStarClick: (Int) -> Unit,
  onSubscribeButtonClick: (() -> Unit)? = null,
  onLoginButtonClick: (() -> Unit)? = null,
  onChangedSymbolsDetailClick: ((ScreenerTableData.ChangedSymbols, String) -> Unit)? = null,
  onAddHoldingButtonClick: (() -> Unit)? = null,
  modifier: Modifier,
) {
  Box(
    modifier = modifier,
    contentAlignment = Alignment.TopStart,
  ) {
    // An empty row list never creates the table view, so no callbacks are wired up in that state.
    if (screenerTableData.rowDataList.isEmpty()) {
      StockEmptyView(
        Error.EmptyData(stringResource(R.string.screener_symbols_empty)),
        Modifier.fillMaxSize(),
      )
    } else {
      // The factory lambda is remembered against the data and every callback, so a new lambda is
      // built only when one of those keys changes.
      val createView: (Context) -> ScreenerSymbolsTableView = remember(
        screenerTableData,
        onLastVisibleRowIndexChange,
        onRowClick,
        onStarClick,
        onSubscribeButtonClick,
        onLoginButtonClick,
        onChangedSymbolsDetailClick,
        onAddHoldingButtonClick,
      ) {
        { context ->
          ScreenerSymbolsTableView(context).apply {
            // Column titles are applied only here, when the view is built; rows and other changing
            // data arrive through the update block below.
            initialize(screenerTableData.columnTitles)
            this.onLastVisibleRowIndexChange = onLastVisibleRowIndexChange
            this.onRowClick = onRowClick
            this.onStarClick = onStarClick
            this.onSubscribeButtonClick = onSubscribeButtonClick
            this.onLoginButtonClick = onLoginButtonClick
            this.onChangedSymbolsDetailClick = onChangedSymbolsDetailClick
            this.onAddHoldingButtonClick = onAddHoldingButtonClick
          }
        }
      }

      // The update block runs after the factory and on later recompositions, passing the current
      // data and the mask, which may be null.
      AndroidView(
        factory = createView,
        modifier = Modifier.fillMaxSize(),
      ) { screenerSymbolsTableView ->
        screenerSymbolsTableView.update(
          screenerTableData.updateTime,
          screenerTableData.rowDataList,
          screenerTableData.changedSymbols,
          mask,
        )
      }
    }
  }
}
