/*
 * Draws a screener status bar in Compose: a full-width panel with a title showing the criterion
 * count and the matched-symbol count in semibold, an optional collapse chevron, a small drag bar
 * at the top centre and a divider along the bottom. ScreenerStatusBar formats the title from the
 * nullable model, then finds each count's text inside the title so it can style those spans. When
 * highlighting is on, it blinks their colour each time the model changes. CollapseIcon is the
 * chevron placed at the end of the row when showCollapse is set.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.compose.animation.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider

/**
 * A 24 by 24 dp chevron tinted with the primary icon colour; the whole icon is the click target
 * and it has no content description.
 */
@Composable
fun CollapseIcon(onIconClick: () -> Unit) {
    Icon(
        modifier = Modifier
            .height(24.dp)
            .width(24.dp)
            .clickable(onClick = onIconClick),
        painter = painterResource(id = R.drawable.ic_chevron_down),
        tint = StockTheme.colors.iconPrimary,
        contentDescription = null,
    )
}

@Composable
fun ScreenerStatusBar(
    model: ScreenerStatusBarModel?,
    highlightCount: Boolean = false,
    showCollapse: Boolean,
    onCollapseClick: () -> Unit = {},
    onBarClick: (() -> Unit)? = null,
) {
    // The click modifier is chained after the size and background, so the bar only reacts to taps
    // when onBarClick is given.
    val modifier = if (onBarClick == null) Modifier else Modifier.clickable { onBarClick.invoke() }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .background(StockTheme.colors.backgroundLevel2)
            .then(modifier),
    ) {
        val dataEmptyPlaceholder = stringResource(id = R.string.data_empty)
        // A null model or a null count falls back to the empty-data string; the preview below,
        // with symbolsCount null, shows the placeholder in the second slot.
        val criterionCount = model?.criterionCount?.toString() ?: dataEmptyPlaceholder
        val symbolsCount = model?.symbolsCount?.toString() ?: dataEmptyPlaceholder
        val title = stringResource(
            id = R.string.screener_create_criteria_status_bar_title,
            criterionCount,
            symbolsCount,
        )
        val textColor = StockTheme.colors.textPrimary
        val textHighlightColor = StockTheme.colors.textHighLightPurple
        // The animatable is remembered with no keys, so its starting colour is picked only on
        // first composition; a later change to highlightCount does not reset it.
        val color = remember {
            Animatable(
                if (highlightCount) textHighlightColor else textColor,
            )
        }
        val annotatedText = buildAnnotatedString {
            append(title)
            // The criterion span covers the first place its count string appears in the formatted
            // title; the symbol span covers the first place its count appears after that.
            val criterionCountStartPos = title.indexOf(criterionCount)
            // The search for the symbol count starts just past the criterion span, so equal counts
            // get separate spans: with both counts "3", the criterion span takes the first "3" and
            // this finds the next one. If nothing is found after it, the first occurrence is used.
            val symbolsCountStartPos = title.indexOf(symbolsCount, criterionCountStartPos + criterionCount.length)
                .takeIf { it >= 0 } ?: title.indexOf(symbolsCount)
            // Reading color.value here makes the annotated text recompose on every animation
            // frame, so both spans follow the animation.
            addStyle(
                SpanStyle(color = color.value, fontWeight = FontWeight.SemiBold),
                start = criterionCountStartPos,
                end = criterionCountStartPos + criterionCount.length,
            )
            addStyle(
                SpanStyle(color = color.value, fontWeight = FontWeight.SemiBold),
                start = symbolsCountStartPos,
                end = symbolsCountStartPos + symbolsCount.length,
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .padding(start = 20.dp, end = 20.dp, top = 20.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The base colour is the primary text colour; only the two count spans override it.
            Text(
                modifier = Modifier.weight(1f),
                text = annotatedText,
                color = textColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
            )
            if (showCollapse) {
                CollapseIcon {
                    onCollapseClick.invoke()
                }
            }
            if (highlightCount) {
                // Keyed on model, so each unequal model restarts the effect. It fades to the
                // primary colour over 200 ms, then back to the highlight over 200 ms. When
                // highlightCount turns false the effect leaves composition and is cancelled.
                LaunchedEffect(key1 = model) {
                    color.animateTo(
                        targetValue = textColor,
                        animationSpec = tween(200),
                    )
                    color.animateTo(
                        targetValue = textHighlightColor,
                        animationSpec = tween(200),
                    )
                }
            }
        }
        // The drag bar is overlaid on the Box's top edge 8 dp down; the row's 20 dp top padding
        // keeps the title below it.
        Box(
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.TopCenter)
                .padding(top = 8.dp),
        ) {
            Spacer(
                modifier = Modifier
                    .width(32.dp)
                    .height(4.dp)
                    .background(
                        color = StockTheme.colors.bottomSheetDragBar,
                        shape = RoundedCornerShape(2.dp),
                    ),
            )
        }
        // The divider is pinned to the bottom edge of the outer Box, under the row.
        StockDivider(modifier = Modifier.align(Alignment.BottomCenter), 0.dp)
    }
}

@Preview(showBackground = true)
@Composable
private fun ScreenerStatusBarPreview() {
    StockTheme(true) {
        // The preview takes the null symbol-count placeholder path and, with a no-op onBarClick,
        // the clickable form of the bar.
        ScreenerStatusBar(
            model = ScreenerStatusBarModel(
                criterionCount = 2,
                symbolsCount = null,
            ),
            highlightCount = false,
            showCollapse = false,
            onCollapseClick = {},
            onBarClick = { /* no-op */ },
        )
    }
}
