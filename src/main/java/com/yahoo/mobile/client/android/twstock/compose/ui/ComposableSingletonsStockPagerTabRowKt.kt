/*
 * Provides two shared composable lambdas that emit no UI, usable as empty content slots.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.runtime.Composable

object ComposableSingletonsStockPagerTabRowKt {
    internal val lambda1: @Composable () -> Unit = @Composable {}

    internal val lambda2: @Composable () -> Unit = @Composable {}
}
