/*
 * Holds two composable lambdas. The first draws the close icon, tinted with the theme's primary
 * icon colour. The second renders StockBottomSheetHeader with a fixed title and a close handler
 * that does nothing.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.painterResource
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$StockBottomSheetHeaderKt` {

    internal var `lambda-1`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1229704132,
        tracked = false,
        block = @Composable {
            // contentDescription is null, so accessibility services announce nothing for this
            // icon.
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = null,
                tint = StockTheme.colors.iconPrimary,
            )
        },
    ) as Function2<Composer, Int, Unit>
        private set

    /**
     * Each lambda has its own fixed key, which keeps the two instances distinct to the Compose
     * runtime.
     */
    internal var `lambda-2`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = 332862611,
        tracked = false,
        block = @Composable {
            StockBottomSheetHeader(title = "股價淨值比評估", onCloseClick = {})
        },
    ) as Function2<Composer, Int, Unit>
        private set
}
