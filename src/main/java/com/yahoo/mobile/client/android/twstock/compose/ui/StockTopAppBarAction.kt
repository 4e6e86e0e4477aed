package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * An icon action of the [StockTopAppBar]. The painter's own stroke is drawn as it is; [strokeWidth]
 * names the stroke the icon was drawn with.
 */
@Composable
fun StockTopAppBarAction(
    strokeWidth: Double,
    painter: Painter,
    contentDescription: String?,
    onClick: () -> Unit,
) {
    IconButton(onClick = onClick) {
        Icon(
            painter = painter,
            contentDescription = contentDescription,
            tint = StockTheme.colors.iconPrimary,
        )
    }
}
