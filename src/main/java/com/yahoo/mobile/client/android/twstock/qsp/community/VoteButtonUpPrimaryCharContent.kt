/*
 * Renders one character of a vote-up label as single-line Text in the primary button text colour,
 * at the medium button text size and medium typography.
 */
package com.yahoo.mobile.client.android.twstock.qsp.community

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize

class VoteButtonUpPrimaryCharContent(private val c: Char) {

    /**
     * The AnimatedVisibilityScope receiver means this can only be called inside an
     * animated-visibility content block, although its body never reads the scope.
     */
    @Composable
    operator fun AnimatedVisibilityScope.invoke() = Text(
        text = c.toString(),
        color = StockTheme.colors.buttonPrimaryText,
        maxLines = 1,
        fontSize = StockButtonSize.Medium.textSize.sp,
        style = StockTheme.typography.medium,
    )

}
