/*
 * Shows a centered, pill-shaped line that starts with passedRatesAboveAverage as a highlighted
 * number followed by a description, then a 20dp gap. When uiModel has no value, nothing is drawn.
 */
package com.yahoo.mobile.client.android.twstock.qsp.analysis

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.TWStock.R

internal class QspAnalysisSectorAverageItem(
    private val uiModel: QspAnalysisUiModel
) {

    @Composable
    operator fun LazyItemScope.invoke() {
        // A null value returns before anything is emitted, so the Row and the trailing Spacer are
        // both skipped and the list shows no empty gap.
        val passedRatesAboveAverage = uiModel.passedRatesAboveAverage ?: return

        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Background comes before padding in the modifier chain, so the rounded 20dp shape
            // encloses the 24dp by 8dp inset around the text, not just the glyphs.
            Text(
                buildAnnotatedString {
                    // Only the number gets this 18sp semi-bold purple span; the description after
                    // it falls back to the Text's own 16sp primary color.
                    withStyle(
                        style = SpanStyle(
                            color = StockTheme.colors.textHighLightPurple,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    ) {
                        // The trailing space separates the number from the description: a value of
                        // 5 yields a styled "5 " and then the description string.
                        append("$passedRatesAboveAverage ")
                    }
                    append(stringResource(R.string.symbol_analysis_sector_average_description))
                },
                modifier = Modifier
                    .heightIn(min = 20.dp)
                    .background(
                        color = StockTheme.colors.backgroundLevel3,
                        shape = RoundedCornerShape(20.dp)
                    )
                    .padding(horizontal = 24.dp, vertical = 8.dp),
                color = StockTheme.colors.textPrimary,
                fontSize = 16.sp,
                textAlign = TextAlign.Center
            )
        }
        // This Spacer sits outside the Row, so it adds 20dp below the pill as a separate element
        // of the item.
        Spacer(Modifier.height(20.dp))
    }
}
