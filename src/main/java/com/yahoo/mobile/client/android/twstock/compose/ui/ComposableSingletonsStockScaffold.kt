/*
 * Holds four composable lambdas for scaffold slots: the first shows a stock snackbar only when it
 * gets a config, and the other three draw nothing.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

object ComposableSingletonsStockScaffold {
  /**
   * A null config leaves this slot empty, so no snackbar is drawn.
   */
  val lambda1: @Composable (SnackbarHostState, StockSnackbarConfig?) -> Unit = { snackbarHostState, snackbarConfig ->
    if (snackbarConfig != null) {
      StockSnackbar(snackbarHostState = snackbarHostState, config = snackbarConfig)
    }
  }
  val lambda2: @Composable () -> Unit = {
  }
  val lambda3: @Composable RowScope.() -> Unit = {
  }
  val lambda4: @Composable RowScope.() -> Unit = {
  }
}
