/*
 * Holds two fixed composable lambdas for a modal bottom sheet: a small rounded drag bar and a
 * close icon. Both read their colors from StockTheme when they compose, so they follow the current
 * theme even though each lambda object is created once and shared.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.TWStock.R

object ComposableSingletonsStockModalBottomSheetKt {
    // Drag handle shown at the top of the bottom sheet
    internal val lambda1: @Composable () -> Unit =
        @Composable {
            // The 8dp top padding keeps the bar off the sheet's top edge, and the box wraps the
            // bar, so its horizontal position depends on where the box is placed.
            Box(contentAlignment = Alignment.TopStart, modifier = Modifier.padding(top = 8.dp)) {
                // A 32 by 4 dp spacer with a 2dp corner radius, half its height, draws as a pill
                // with fully rounded ends.
                Spacer(
                    modifier = Modifier
                        .width(32.dp)
                        .height(4.dp)
                        .background(
                            color = StockTheme.colors.bottomSheetDragBar,
                            shape = RoundedCornerShape(2.dp),
                        ),
                )
            }
        }

    internal val lambda2: @Composable () -> Unit =
        @Composable {
            // With a null contentDescription the icon gives no spoken label of its own, and it is
            // tinted with the theme's primary icon color.
            Icon(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = null,
                tint = StockTheme.colors.iconPrimary,
            )
        }
}
