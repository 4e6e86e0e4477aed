/*
 * Holds one stored composable lambda that gets a QuoteAlertListViewModel and draws
 * QuoteAlertListScreen at full size, with every navigation callback left empty.
 */
package com.yahoo.mobile.client.android.twstock.settings

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel

object ComposableSingletonsQuoteAlertListScreenKt {
  // -----------------------------------------------------------------------------------------------
  // ComposableSingletons

  @Suppress("ktlint:standard:property-naming")
  internal val `lambda-1`: @Composable () -> Unit = @Composable {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, creating it on the
    // first call and handing back the same one on recomposition.
    val viewModel = viewModel<QuoteAlertListViewModel>()
    QuoteAlertListScreen(
      viewModel = viewModel,
      modifier = Modifier.fillMaxSize(),
      onNavigateUp = { },
      onNavigateToTrendSettings = { },
      onNavigateToAlertDetail = { },
      onNavigateToAddAlert = { }
    )
  }
}
