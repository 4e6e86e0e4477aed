/*
 * Holds one composable lambda that renders StockBottomAd with fixed, repeated headline and sponsor
 * strings and a click handler that does nothing. The lambda is registered untracked under a fixed
 * key, so it is created once and then reused.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$StockBottomAdKt` {

    internal var `lambda-1`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -510555573,
        tracked = false,
        block = @Composable {
            StockBottomAd(
                headline = "舊包包別亂丟！達人教你輕鬆換現金 - 高價收購各類名牌精品舊包包別亂丟！達人教你輕鬆換現金 - 高價收購各類名牌精品",
                sponsor = "台北最歡樂密室逃脫DemoRoom - 示範娛樂公司示範公司示範娛樂公司示範公司",
                onClick = {},
            )
        },
    ) as Function2<Composer, Int, Unit>
        private set
}
