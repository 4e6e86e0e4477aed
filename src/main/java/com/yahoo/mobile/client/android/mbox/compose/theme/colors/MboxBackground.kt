package com.yahoo.mobile.client.android.mbox.compose.theme.colors

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Customize background colors used by the Mbox library, using either a single
 * color or a gradient.
 */
sealed class MboxBackground {
    /**
     * Add a single color to the background.
     *
     * @property color The desired color.
     */
    class SingleColor(val color: Color) : MboxBackground()

    /**
     * Add a gradient to the background.
     *
     * @property brush The gradient that defines the background.
     */
    class Gradient(val brush: Brush) : MboxBackground()
}
