/*
 * Holds shared dp sizes and paddings for the inline views.
 */
package com.valsatec.article.ui.view.inlinepce

import androidx.compose.ui.unit.dp

internal object InlinePceDimens {
    val iconSize = 40.dp
    val maxWidth = 343.dp
    val smallPadding = 4.dp
    val padding = 16.dp
}
