/*
 * Holds two composable thumb lambdas for a Material 3 range slider; both ignore the
 * RangeSliderState they receive and draw the same 24 dp selected-radio-button icon, so the two
 * thumbs always look identical wherever they sit.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.RangeSliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcons

/**
 * The opt-in is needed because RangeSliderState is an experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
object `ComposableSingletons$EtfFilterEditScreenKt` {

    // Start thumb of the range slider
    internal val lambda_1: @Composable (RangeSliderState) -> Unit = { _ ->
        StockIcon(
            StockIcons.SelectedRadioButton,
            Modifier.size(24.dp),
            tint = Color.Unspecified,
        )
    }

    // End thumb of the range slider
    internal val lambda_2: @Composable (RangeSliderState) -> Unit = { _ ->
        StockIcon(
            StockIcons.SelectedRadioButton,
            Modifier.size(24.dp),
            tint = Color.Unspecified,
        )
    }
}
