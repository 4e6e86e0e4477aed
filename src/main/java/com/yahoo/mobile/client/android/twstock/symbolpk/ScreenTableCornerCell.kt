/*
 * Top-left corner cell of the comparison table, which hands the info click callback to TableCorner
 * for drawing.
 */
package com.yahoo.mobile.client.android.twstock.symbolpk

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal class ScreenTableCornerCell(
    private val onInfoClick: () -> Unit,
) {

    @Composable
    fun Content(scope: BoxScope) {
        TableCorner(onInfoClick)
    }
}
