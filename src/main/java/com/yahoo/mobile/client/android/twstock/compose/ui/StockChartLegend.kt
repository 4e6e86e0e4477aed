/*
 * Renders one chart legend entry: a 20dp tinted icon, a 4dp gap, then a single-line label in the
 * theme's secondary text colour. StockChartLegend looks at the Line, Rect and Selectable cases of
 * StockChartLegendType. Line and Rect both go to StockLegend and differ only in the drawable they
 * pass. Selectable goes to StockSelectableLegend, which holds its own selected flag and passes
 * every toggle to the caller. The label size is 14, given in sp or through toDpTextUnit depending
 * on TextSizeUnit.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.util.TextSizeUnit
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit

/**
 * A legend for stock charts, which can be used to indicate data series colors and labels.
 *
 * @param title The title of the legend.
 * @param type The type of the legend (e.g., line, rect, or selectable).
 * @param modifier The modifier to be applied to the legend.
 * @param unit The unit of text size (Sp or Dp).
 */
@Composable
fun StockChartLegend(
    title: String,
    type: StockChartLegendType,
    modifier: Modifier = Modifier,
    unit: TextSizeUnit = TextSizeUnit.Dp,
) {
    // The public default unit is Dp while both private helpers default to Sp, so every branch
    // passes unit explicitly; dropping it would silently switch those entries to sp sizing.
    when (type) {
        is StockChartLegendType.Line -> {
            StockLegend(
                title = title,
                color = type.color,
                icon = R.drawable.ic_line_legend,
                modifier = modifier,
                unit = unit
            )
        }

        is StockChartLegendType.Rect -> {
            StockLegend(
                title = title,
                color = type.color,
                icon = R.drawable.ic_rect_legend,
                modifier = modifier,
                unit = unit
            )
        }

        is StockChartLegendType.Selectable -> {
            StockSelectableLegend(
                title = title,
                color = type.color,
                defaultSelected = type.defaultSelected,
                onSelectedChange = type.onSelectedChange,
                modifier = modifier,
                unit = unit
            )
        }
    }
}

/**
 * Stacks sample entries 36dp apart on a black, 16dp-padded column inside StockTheme. The
 * Selectable samples pass empty callbacks, so tapping them in an interactive preview only swaps
 * their own icon.
 */
@Preview(name = "StockChartLegend", showBackground = true)
@Composable
private fun StockChartLegendPreview() {
    StockTheme(true) {
        Column(
            modifier = Modifier
                .background(color = Color.Black)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(36.dp),
        ) {
            StockChartLegend(
                title = "MACD 1.003",
                type = StockChartLegendType.Line(color = Color(0xFF9013FE)),
            )
            StockChartLegend(
                title = "Diff 2.150",
                type = StockChartLegendType.Line(color = Color(0xFFFF2D80)),
            )
            StockChartLegend(
                title = "OSC 1.107",
                type = StockChartLegendType.Rect(color = Color(0xFF0082FA)),
            )
            StockChartLegend(
                title = "DEA 2.668",
                type = StockChartLegendType.Line(color = Color(0xFF00C9C9)),
            )
            StockChartLegend(
                title = "MA20 520.089",
                type = StockChartLegendType.Line(color = Color(0xFFB043FF)),
            )
            StockChartLegend(
                title = "RSI20 100.00%",
                type = StockChartLegendType.Line(color = Color(0xFF0D97F9)),
                unit = TextSizeUnit.Dp,
            )
            StockChartLegend(
                title = "RSI6 99.04%",
                type = StockChartLegendType.Line(color = Color(0xFFBD10E0)),
                unit = TextSizeUnit.Dp,
            )
            StockChartLegend(
                title = "RSI12 100.00%",
                type = StockChartLegendType.Line(color = Color(0xFF00C950)),
                unit = TextSizeUnit.Dp,
            )
            StockChartLegend(
                title = "最大量 49480 (2025/08/29)",
                type = StockChartLegendType.Selectable(
                    color = Color(0xFFFF2D80),
                    defaultSelected = true,
                    onSelectedChange = {},
                ),
                unit = TextSizeUnit.Dp,
            )
            StockChartLegend(
                title = "最小量 49480 (2025/08/29)",
                type = StockChartLegendType.Selectable(
                    color = Color(0xFF00C950),
                    defaultSelected = true,
                    onSelectedChange = {},
                ),
                unit = TextSizeUnit.Dp,
            )
        }
    }
}

/**
 * Draws a fixed, non-interactive entry where the series colour reaches only the icon tint. The
 * label keeps the theme's secondary text colour, so the two Line and Rect entries with the same
 * colour differ only by drawable.
 */
@Composable
private fun StockLegend(
    title: String,
    color: Color,
    @DrawableRes icon: Int,
    modifier: Modifier = Modifier,
    unit: TextSizeUnit = TextSizeUnit.Sp,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // contentDescription is null, so accessibility services skip the icon and the label text
        // alone carries the entry's meaning.
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = color,
        )
        Spacer(modifier = Modifier.width(4.dp))
        // heightIn sets an 18dp minimum height only, so taller text can still grow the row;
        // maxLines = 1 cuts off long titles instead of wrapping them.
        Text(
            modifier = Modifier.heightIn(18.dp),
            text = title,
            color = StockTheme.colors.textSecondary,
            fontSize = when (unit) {
                TextSizeUnit.Sp -> 14.sp
                TextSizeUnit.Dp -> 14.toDpTextUnit()
            },
            maxLines = 1,
        )
    }
}

@Composable
private fun StockSelectableLegend(
    title: String,
    color: Color,
    defaultSelected: Boolean,
    onSelectedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    unit: TextSizeUnit = TextSizeUnit.Sp,
) {
    // remember has no key, so defaultSelected is read only on first composition; later changes to
    // the caller's defaultSelected are ignored while this entry stays composed.
    var selected by remember { mutableStateOf(defaultSelected) }
    // Keyed on onSelectedChange, so the click lambda is rebuilt only when the callback instance
    // changes; a fresh lambda passed on each recomposition, such as the preview's {}, rebuilds it
    // every time. The flag flips before the callback runs, so the caller receives the new value:
    // starting at true, one tap sets false and calls onSelectedChange(false).
    val onClick = remember(onSelectedChange) {
        {
            selected = !selected
            onSelectedChange(selected)
        }
    }
    // clickable wraps the whole row, so both the icon and the label are the tap target.
    Row(
        modifier = modifier.clickable(
            onClick = onClick,
        ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only the selected state shows the series colour. The unselected state switches to a
        // different drawable tinted with the theme's iconSecondary, so the colour drops out as
        // well as the shape changing.
        if (selected) {
            Icon(
                painter = painterResource(R.drawable.ic_selectable_legend_selected),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = color,
            )
        } else {
            Icon(
                painter = painterResource(R.drawable.ic_selectable_legend_unselected),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = StockTheme.colors.iconSecondary,
            )
        }
        // Same 4dp gap and 20dp icon as StockLegend, so selectable and plain entries line up when
        // stacked.
        Spacer(modifier = Modifier.width(4.dp))
        // The selectable legend sizes its text in the given unit
        Text(
            modifier = Modifier.heightIn(18.dp),
            text = title,
            color = StockTheme.colors.textSecondary,
            fontSize = when (unit) {
                TextSizeUnit.Sp -> 14.sp
                TextSizeUnit.Dp -> 14.toDpTextUnit()
            },
            maxLines = 1,
        )
    }
}
