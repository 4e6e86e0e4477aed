/*
 * Places already-measured rows of placeables from top to bottom, with each row laid out left to
 * right and no spacing.
 */
package com.valsatec.article.ui.view.sections.relatedstories.compose

import androidx.compose.ui.layout.Placeable

internal class RelatedStoryLayoutMeasure(private val groupedPlaceables: List<List<Placeable>>) :
    (Placeable.PlacementScope) -> Unit {
    override fun invoke(layout: Placeable.PlacementScope) {
        var currentOffsetY = 0
        groupedPlaceables.forEach { rowPlaceables ->
            var currentOffsetX = 0
            var maxHeight = 0
            rowPlaceables.forEach { placeable ->
                with(layout) { placeable.placeRelative(currentOffsetX, currentOffsetY) }
                currentOffsetX += placeable.width
                maxHeight = maxHeight.coerceAtLeast(placeable.height)
            }
            // The next row starts below this row's tallest item; heights 40 and 60 move the offset
            // down by 60.
            currentOffsetY += maxHeight
        }
    }
}
