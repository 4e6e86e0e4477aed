/*
 * Renders a full-screen empty or error state in Compose, made of an icon, a centred title and up
 * to two buttons. The Error overload reads its content from the EmptyView present type and draws
 * nothing for any other type. The EmptyViewConfig overload hands everything to
 * SimpleStockEmptyView. Each button appears only when both its label and its click handler are
 * present. In the network-unavailable case the main handler is swapped for a settings intent.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import android.content.Intent
import android.provider.Settings
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.util.drawableResId
import com.yahoo.mobile.client.android.twstock.view.Error

@Composable
fun StockEmptyView(
    error: Error,
    modifier: Modifier = Modifier,
    onActionClick: (() -> Unit)? = null,
    onSecondaryActionClick: (() -> Unit)? = null,
) {
    // Any present type other than EmptyView makes this composable return early, so nothing at all
    // is emitted.
    val emptyView = error.presentType as? Error.PresentType.EmptyView ?: return
    val context = LocalContext.current
    // Without network, the main action opens the system wireless settings instead of the caller's action
    val actionClick = if (error == Error.NetworkUnavailable) {
        { context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS)) }
    } else onActionClick

    val iconRes = emptyView.iconRes
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(StockTheme.colors.backgroundLevel1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This is a fraction of the height the column offers, so on an 800dp-tall screen the icon
        // starts 120dp down.
        Spacer(modifier = Modifier.fillMaxHeight(0.15f))

        // The icon has no content description, but its resource id is written into semantics so it
        // can be read back from the semantics tree.
        Image(
            modifier = Modifier
                .size(120.dp)
                .semantics { drawableResId = iconRes },
            painter = painterResource(id = iconRes),
            contentDescription = null,
        )

        Spacer(modifier = Modifier.height(20.dp))

        Text(
            modifier = Modifier.fillMaxWidth(0.8f),
            text = emptyView.title,
            color = StockTheme.colors.textSecondary,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )

        // The spacer sits inside both lets, so a hidden button leaves no gap. For
        // NetworkUnavailable the handler is never null, so only actionText decides whether the
        // button shows.
        emptyView.actionText?.let { actionText ->
            actionClick?.let { action ->
                Spacer(modifier = Modifier.height(20.dp))
                StockButton(
                    text = actionText,
                    onClick = action,
                )
            }
        }
        // Unlike the main action, the secondary handler is always the caller's own, even for a
        // network error.
        emptyView.secondaryActionText?.let { actionText ->
            onSecondaryActionClick?.let { action ->
                Spacer(modifier = Modifier.height(16.dp))
                StockButton(
                    text = actionText,
                    onClick = action,
                    size = StockButtonSize.Small,
                    type = StockButtonType.Text,
                )
            }
        }
    }
}

/**
 * The empty or error state drawn from an [EmptyViewConfig], as [SimpleStockEmptyView] draws it.
 */
@Composable
fun StockEmptyView(
    config: EmptyViewConfig,
    modifier: Modifier = Modifier,
    onRetry: (() -> Unit)? = null,
) {
    // Only a retry callback is passed on, so this form offers no secondary action.
    SimpleStockEmptyView(emptyViewConfig = config, modifier = modifier, onRetry = onRetry)
}
