/*
 * Renders one character of a vote-up label as single-line Text in the up-limit price colour; apart
 * from that colour it matches VoteButtonUpPrimaryCharContent.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize

class VoteButtonUpLimitCharContent(private val c: Char) {

    /**
     * The AnimatedVisibilityScope receiver limits calls to animated-visibility content blocks, and
     * the body never uses the scope.
     */
    @Composable
    operator fun AnimatedVisibilityScope.invoke() = Text(
        text = c.toString(),
        color = StockTheme.colors.priceUpLimit,
        maxLines = 1,
        fontSize = StockButtonSize.Medium.textSize.sp,
        style = StockTheme.typography.medium,
    )

}
