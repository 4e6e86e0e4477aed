/*
 * Wraps the Material3 Icon with a fixed 24dp size added after the caller's modifier, and a tint
 * that falls back to the surrounding content colour.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

/**
 * A 24dp design-system icon. A null tintColor takes the surrounding content colour.
 */
@Composable
fun DSIcon(
    painter: Painter,
    tintColor: Color?,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
) {
    // Because size comes after the caller's modifier, a size the caller set earlier in the chain
    // constrains it and takes precedence.
    Icon(
        painter = painter,
        contentDescription = contentDescription,
        modifier = modifier.size(24.dp),
        tint = tintColor ?: LocalContentColor.current,
    )
}
