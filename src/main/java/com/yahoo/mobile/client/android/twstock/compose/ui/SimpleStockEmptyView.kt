/*
 * Lays out one centred column: an 80dp icon, the config's title in secondary text at 16sp, and a
 * small StockButton that calls onRetry. Every piece comes from resource ids in the
 * EmptyViewConfig, which painterResource and stringResource resolve here, so the config holds ids
 * rather than text.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * The empty or error state of a module, drawn from an EmptyViewConfig. The action button shows
 * only when the config has action text and onRetry is given.
 */
@Composable
fun SimpleStockEmptyView(
    emptyViewConfig: EmptyViewConfig,
    modifier: Modifier = Modifier,
    onRetry: (() -> Unit)? = null,
) {
    // spacedBy with CenterVertically puts 12dp between the children and centres the whole group
    // when the column is taller than its content.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // contentDescription is null, so accessibility services treat the icon as decorative and
        // skip it.
        Image(
            painter = painterResource(id = emptyViewConfig.iconRes),
            contentDescription = null,
            modifier = Modifier.size(80.dp),
        )
        Text(
            text = stringResource(id = emptyViewConfig.titleRes),
            color = StockTheme.colors.textSecondary,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
        )
        // Copied to a local val so that the null check below smart-casts it to a non-null id for
        // stringResource.
        val actionTextRes = emptyViewConfig.actionTextRes
        if (actionTextRes != null && onRetry != null) {
            StockButton(text = stringResource(id = actionTextRes), size = StockButtonSize.Small, onClick = onRetry)
        }
    }
}
