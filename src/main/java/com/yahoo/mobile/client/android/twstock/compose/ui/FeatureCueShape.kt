/*
 * Builds a Compose Shape outline for a cue bubble: a rounded-rectangle body plus a triangle whose
 * tip touches the top or bottom edge of the bounds. Both go into one Path, which is returned as a
 * generic outline.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

/**
 * A rounded bubble with a triangular arrow on its top or bottom edge, at the left, centre or right
 * as arrowPosition says. Sizes are in pixels; the arrow takes arrowLength of the height.
 */
class FeatureCueShape(
    private val arrowLength: Float,
    private val halfArrowWidth: Float,
    private val arrowPosition: StockFeatureCueArrowPosition,
) : Shape {

    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        // The corner radius is a fixed 8dp, converted with the density passed in; only the
        // constructor values are already in pixels.
        val cornerRadius = with(density) { 8.dp.toPx() }
        val onTop = arrowPosition.isOnTop()
        // The body gives up arrowLength on the arrow's side. For example, with a height of 100 and
        // an arrowLength of 10 on top, the body spans 10 to 100.
        val bodyTop = if (onTop) arrowLength else 0f
        val bodyBottom = if (onTop) size.height else size.height - arrowLength
        // This keeps the arrow's base clear of the corner curve. At density 2 the radius is 16px;
        // with halfArrowWidth 6, a left arrow centres at 28px and its base spans 22 to 34.
        val edgeOffset = cornerRadius + halfArrowWidth * 2
        val arrowCenter = when (arrowPosition) {
            StockFeatureCueArrowPosition.TopLeft, StockFeatureCueArrowPosition.BottomLeft -> edgeOffset
            StockFeatureCueArrowPosition.TopCenter, StockFeatureCueArrowPosition.BottomCenter -> size.width / 2
            StockFeatureCueArrowPosition.TopRight, StockFeatureCueArrowPosition.BottomRight -> size.width - edgeOffset
        }
        val path = Path().apply {
            addRoundRect(
                RoundRect(0f, bodyTop, size.width, bodyBottom, CornerRadius(cornerRadius, cornerRadius)),
            )
            val baseY = if (onTop) bodyTop else bodyBottom
            val tipY = if (onTop) 0f else size.height
            // The triangle shares only its base with the body's edge, so the two shapes join
            // without overlapping.
            moveTo(arrowCenter - halfArrowWidth, baseY)
            lineTo(arrowCenter, tipY)
            lineTo(arrowCenter + halfArrowWidth, baseY)
            close()
        }
        return Outline.Generic(path)
    }
}
