/*
 * Renders the summary as one clickable Column holding the body and a more/less label in a shared
 * color. The expanded flag is seeded once from PreferenceUtils and then kept in composition state.
 * Font size is collected from a StateFlow, so the text resizes whenever that flow emits.
 */
package com.valsatec.article.ui.view.sections.compose

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valsatec.article.ui.R
import com.valsatec.article.ui.enums.FontSize
import com.valsatec.article.ui.utils.PreferenceUtils
import kotlinx.coroutines.flow.StateFlow

/**
 * The article's bulleted summary, collapsed or expanded as last stored; a tap on it toggles it and
 * reports the new state. The text grows one sp per font size step (16 sp at NORMAL).
 */
@Composable
internal fun ArticleSummaryComposeView(
    context: Context,
    fontSizeState: StateFlow<FontSize>,
    summaryDetail: CharSequence,
    onSummaryClicked: (Boolean) -> Unit
) {
    val fontSize by fontSizeState.collectAsState()
    // remember reads the preference only on first composition; a tap changes this state alone, and
    // this function never writes the preference.
    var expanded by remember { mutableStateOf(PreferenceUtils.isArticleSummaryExpanded(context)) }
    val color = colorResource(R.color.article_ui_sdk_summary_text)
    Column(
        Modifier
            .fillMaxWidth()
            .clickable {
                expanded = !expanded
                // The callback receives the value after the flip, so true means the summary has
                // just been expanded.
                onSummaryClicked(expanded)
            }
            .padding(16.dp)
    ) {
        // Collapsed shows at most 3 lines, while expanded lifts the limit with Int.MAX_VALUE. The
        // size is 13 plus the FontSize ordinal in sp, so ordinal 0 gives 13 sp.
        Text(
            summaryDetail.toString(),
            color = color,
            fontSize = (13 + fontSize.ordinal).sp,
            maxLines = if (expanded) Int.MAX_VALUE else 3
        )
        // The label names what the next tap does: less while expanded, more while collapsed.
        Text(
            stringResource(if (expanded) R.string.article_ui_sdk_less else R.string.article_ui_sdk_more),
            color = color,
            fontWeight = FontWeight.Bold
        )
    }
}
