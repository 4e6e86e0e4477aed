/*
 * Keeps five ready-made composable lambdas in fields. Each one is wrapped once by
 * composableLambdaInstance, so callers reuse the same instance on every recomposition instead of
 * building a new one. Four of them draw a medium trending icon inside an AnimatedVisibilityScope.
 * They pair a rise or fall arrow with either the primary button text color or the up or down limit
 * price color. The fifth renders VoteFeatureTip with fixed sample values.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcons
import com.yahoo.mobile.client.android.twstock.model.Vote
import com.yahoo.mobile.client.android.twstock.model.VoteResult

// Shared composable lambdas used by QspCommunityFragment.kt
object `ComposableSingletons$QspCommunityFragmentKt` {

    /**
     * The AnimatedVisibilityScope receiver means this lambda can only go where such a scope is
     * supplied. The cast gives the returned instance back this function type.
     */
    internal val lambda_1: (@Composable
    AnimatedVisibilityScope.() -> Unit) =
        composableLambdaInstance(151813873, false, @Composable fun AnimatedVisibilityScope.() {
            // The size comes from StockButtonSize.Medium.iconSize taken as dp. Changing that
            // medium icon size resizes all four icons together.
            StockIcon(
                icon = StockIcons.TrendingRise,
                modifier = Modifier.size(StockButtonSize.Medium.iconSize.dp),
                tint = StockTheme.colors.buttonPrimaryText
            )
        }) as (@Composable AnimatedVisibilityScope.() -> Unit)

    /**
     * This draws the same rise icon as lambda_1. Only the tint differs: priceUpLimit instead of
     * the button text color.
     */
    internal val lambda_2: (@Composable
    AnimatedVisibilityScope.() -> Unit) =
        composableLambdaInstance(2143373928, false, @Composable fun AnimatedVisibilityScope.() {
            StockIcon(
                icon = StockIcons.TrendingRise,
                modifier = Modifier.size(StockButtonSize.Medium.iconSize.dp),
                tint = StockTheme.colors.priceUpLimit
            )
        }) as (@Composable AnimatedVisibilityScope.() -> Unit)

    /**
     * This is the fall version of lambda_1 and keeps the button text tint.
     */
    internal val lambda_3: (@Composable
    AnimatedVisibilityScope.() -> Unit) =
        composableLambdaInstance(-487823048, false, @Composable fun AnimatedVisibilityScope.() {
            StockIcon(
                icon = StockIcons.TrendingFall,
                modifier = Modifier.size(StockButtonSize.Medium.iconSize.dp),
                tint = StockTheme.colors.buttonPrimaryText
            )
        }) as (@Composable AnimatedVisibilityScope.() -> Unit)

    /**
     * This is the fall version of lambda_2 and uses priceDownLimit as the tint.
     */
    internal val lambda_4: (@Composable
    AnimatedVisibilityScope.() -> Unit) =
        composableLambdaInstance(2140943087, false, @Composable fun AnimatedVisibilityScope.() {
            StockIcon(
                icon = StockIcons.TrendingFall,
                modifier = Modifier.size(StockButtonSize.Medium.iconSize.dp),
                tint = StockTheme.colors.priceDownLimit
            )
        }) as (@Composable AnimatedVisibilityScope.() -> Unit)

    /**
     * Unlike the icon lambdas, this one has no receiver, so it can be called from any composable
     * context.
     */
    internal val lambda_5: (@Composable
    () -> Unit) =
        composableLambdaInstance(-1912668382, false, @Composable fun() {
            // Every argument is a literal and onCommunityClick does nothing. The tip always shows
            // an up vote with a hit result at full percentage, whatever the real data is.
            VoteFeatureTip(
                date = "07/09",
                vote = Vote.Up,
                result = VoteResult.Hit,
                accuracy = "100.0%",
                onCloseClick = {}
            )
        }) as (@Composable () -> Unit)

}
