package com.yahoo.mobile.client.android.twstock.screener

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockPalette
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFeatureTip
import com.yahoo.mobile.client.android.twstock.compose.ui.StockVipIcon

/**
 * Tip telling how many symbols were added to and removed from the screener.
 */
@Composable
internal fun DifferentSymbols(symbols: ScreenerTableData.ChangedSymbols, onSymbolsClick: ((ScreenerTableData.ChangedSymbols, String) -> Unit)? = null) {
    val buttonText = stringResource(R.string.screener_symbols_changed_symbols_see_detail)
    // The format arguments are the title, the added count and the removed count, in that order,
    // and must match the resource's placeholders. For 3 added and 1 removed, the tip shows 3 and
    // 1.
    val message = stringResource(R.string.screener_symbols_changed_symbols_message, symbols.screenerTitle, symbols.addedSymbols.size, symbols.removedSymbols.size)
    // The click hands back the same symbols plus the button label. With no callback, a click does
    // nothing.
    StockFeatureTip(
        text = message,
        imageResId = R.drawable.img_feature_tip_notification,
        buttonText = buttonText,
        onClick = { onSymbolsClick?.invoke(symbols, buttonText) },
        modifier = Modifier.padding(
            top = 16.dp
        ),
    )
}

/**
 * Emits its children without a layout of its own, so it relies on the caller's Column to stack
 * them vertically and centre them.
 */
@Composable
private fun VipMaskContent(onClick: (() -> Unit)? = null) {
    Spacer(modifier = Modifier.height(20.dp))
    StockVipIcon(modifier = Modifier.size(24.dp))

    Spacer(modifier = Modifier.height(16.dp))
    val message = stringResource(R.string.screener_symbols_vip_mask_message)
    Text(
        text = message,
        color = StockTheme.colors.textSecondary,
        fontSize = 16.sp,
        textAlign = TextAlign.Center,
    )
    Spacer(modifier = Modifier.height(20.dp))
    val actionText = stringResource(R.string.action_subscribe)
    StockButton(
        title = actionText,
        size = StockButtonSize.Medium,
        type = StockButtonType.Primary,
        onClick = { onClick?.invoke() },
    )
}

/**
 * Like VipMaskContent, this relies on the enclosing Column for vertical stacking and centring.
 */
@Composable
private fun LoginMaskContent(onClick: (() -> Unit)? = null) {
    Spacer(modifier = Modifier.height(20.dp))
    Image(
        painter = painterResource(R.drawable.img_empty_cloud_portfolio_login),
        contentDescription = null,
        modifier = Modifier.size(120.dp),
    )

    Spacer(modifier = Modifier.height(12.dp))
    val message = stringResource(R.string.screener_symbols_login_mask_message)
    Text(
        text = message,
        color = StockTheme.colors.textSecondary,
        fontSize = 16.sp,
        textAlign = TextAlign.Center,
    )
    Spacer(modifier = Modifier.height(20.dp))
    val actionText = stringResource(R.string.error_action_login)
    StockButton(
        title = actionText,
        size = StockButtonSize.Medium,
        type = StockButtonType.Primary,
        onClick = { onClick?.invoke() },
    )
}

@Composable
internal fun ScreenerSymbolsMask(mask: ScreenerSymbolsTableView.Mask, onClick: (() -> Unit)? = null) {
    // A 72dp gradient strip fades from half-opaque to full black above the content, and the
    // content panel fills the remaining height.
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // shadow
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(72.dp)
                .background(
                    brush = Brush.verticalGradient(
                        listOf(StockPalette.black50, StockPalette.black),
                    ),
                ),
        )

        // main content
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(StockTheme.colors.backgroundLevel1)
                // consume drag gestures on the mask area
                .pointerInput(Unit) {
                    // The empty handler still claims every drag that starts on the mask, so the
                    // drag is consumed here and a scrolling parent does not move the table behind
                    // it.
                    detectDragGestures { _, _ -> }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Both masks share the same onClick; only the icon, message and button label differ.
            when (mask) {
                ScreenerSymbolsTableView.Mask.Vip -> VipMaskContent(onClick)
                ScreenerSymbolsTableView.Mask.Login -> LoginMaskContent(onClick)
            }
        }
    }
}

@Preview(name = "ScreenerSymbolsVipMask", showBackground = true)
@Composable
fun ScreenerSymbolsVipMaskPreview() {
    // Previews draw only the inner content, without the shadow strip or drag handling.
    StockTheme(true) {
        VipMaskContent(onClick = {})
    }
}

@Preview(name = "ScreenerSymbolsLoginMask", showBackground = true)
@Composable
fun ScreenerSymbolsLoginMaskPreview() {
    StockTheme(true) {
        LoginMaskContent(onClick = {})
    }
}
