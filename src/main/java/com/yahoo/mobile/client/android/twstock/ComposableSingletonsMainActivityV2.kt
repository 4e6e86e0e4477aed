/*
 * Supplies two composable lambdas that overlay the quote service's registered symbols on a
 * translucent dark panel. The plain lambda collects the symbol flow with lifecycle awareness and
 * draws nothing unless the ShowQuoteRegistrations feature is opted in and the list is non-empty.
 * The themed lambda wraps the plain one in StockTheme.
 */
package com.yahoo.mobile.client.android.twstock

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.quote.QuoteManager
import com.yahoo.mobile.client.android.twstock.util.Feature

/**
 * Shared composable content used by MainActivityV2.
 */
object ComposableSingletonsMainActivityV2 {

  // Registered symbols logger, shown only when the feature is opted in
  internal val registeredSymbolsLog: @Composable () -> Unit = @Composable {

    // Collection pauses while the lifecycle is below STARTED, so the panel updates only while the
    // screen is visible.
    val regSymbols = QuoteManager.service.regSymbolsFlow.collectAsStateWithLifecycle()
    if (Feature.ShowQuoteRegistrations.isOptIn() && regSymbols.value.isNotEmpty()) {
      Box(
          Modifier.fillMaxWidth()
              .wrapContentHeight()
              .background(color = Color.DarkGray.copy(alpha = 0.8f))
              .padding(8.dp),
          contentAlignment = Alignment.CenterStart,
      ) {
        // Groups symbols five per line and keeps a short final group, so twelve symbols give lines
        // of 5, 5 and 2.
        Text(
            text = regSymbols.value.windowed(5, 5, true).joinToString("\n") { it.joinToString(", ") },
            color = StockTheme.colors.textPrimary,
            fontSize = 12.toDpTextUnit()
        )
      }
    }
  }

  // Registered symbols logger wrapped in the app theme
  internal val themedRegisteredSymbolsLog: @Composable () -> Unit = @Composable {
    StockTheme(true, registeredSymbolsLog)
  }
}
