/*
 * Previews StockSegmentControl as two stacked instances: one with plain labels and one whose items
 * also carry an integer. Each instance reads its selection from its own remembered int state and
 * writes taps back through its callback. Selecting in one control leaves the other unchanged.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Two segment controls, each keeping its own selection state. */
@Composable
private fun StockSegmentControlPreview() {
    Column(
        modifier =
            Modifier.fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = 20.dp),
    ) {
        // Remembered across recompositions. Starting at 0 selects the first item.
        var selectedIndex by remember { mutableIntStateOf(0) }
        // The third argument stores the index it receives, which recomposes the control with the
        // new selection. Without it, the control would stay on index 0.
        StockSegmentControl(
            listOf(
                StockSegmentItem("月營收"),
                StockSegmentItem("季營收"),
                StockSegmentItem("年營收"),
            ),
            selectedIndex,
            { selectedIndex = it },
            Modifier.fillMaxWidth(),
        )

        // heightIn(min) keeps at least 8dp between the two controls.
        Spacer(Modifier.heightIn(min = 8.dp))

        var selectedFinanceIndex by remember { mutableIntStateOf(0) }
        // Each item here passes an integer after its label.
        StockSegmentControl(
            listOf(
                StockSegmentItem("資產負債表", 7),
                StockSegmentItem("總資產", 4),
                StockSegmentItem("負債", 3),
                StockSegmentItem("股東權益", 6),
            ),
            selectedFinanceIndex,
            { selectedFinanceIndex = it },
            Modifier.fillMaxWidth(),
        )
    }
}
