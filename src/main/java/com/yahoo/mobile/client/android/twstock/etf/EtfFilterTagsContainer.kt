/*
 * Draws a filter summary: a header row with the result count and an edit button, then the active
 * filter criteria as chips in a flow layout that wraps onto several rows. The flow starts
 * collapsed to MIN_ROW rows. One chevron indicator serves as both the expand and the collapse
 * control, and it flips the row limit between MIN_ROW and unlimited. Two pieces of remembered
 * state drive this: showFlag sets the row limit, and isShownArrowUp sets the bottom padding. Every
 * data change goes out through the callbacks; the composable never edits criteriaList itself.
 */
package com.yahoo.mobile.client.android.twstock.etf

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ContextualFlowRow
import androidx.compose.foundation.layout.ContextualFlowRowOverflow
import androidx.compose.foundation.layout.ContextualFlowRowOverflowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcons
import com.yahoo.mobile.client.android.twstock.compose.util.onVisibilityChanged

/**
 * Used both as the collapsed row limit and as minRowsToShowCollapse, so the collapse chevron is
 * offered only when the expanded chips fill at least this many rows.
 */
const val MIN_ROW = 3

/**
 * When isDefault is true, chip text is dimmed and chips have no delete icon. Tapping a chip or its
 * delete icon passes that chip's criteria object to the matching callback.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun EtfFilterTagsContainer(
    resultCount: Int?,
    criteriaList: List<EtfFilterCriteriaUiModel>,
    isDefault: Boolean,
    onEditFilterClick: () -> Unit,
    onFilterItemClick: (EtfFilterCriteriaUiModel) -> Unit,
    onFilterItemDelete: (EtfFilterCriteriaUiModel) -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null resultCount puts the data_empty string into the format argument in place of a
            // number. weight(1f) lets the text take the leftover width, which pushes the edit
            // button to the right edge.
            Text(
                text = stringResource(
                    id = R.string.etf_filter_edit_result_count,
                    resultCount ?: stringResource(id = R.string.data_empty),
                ),
                style = StockTheme.typography.medium,
                fontSize = 16.sp,
                modifier = Modifier
                    .heightIn(min = 24.dp)
                    .weight(1f),
                color = StockTheme.colors.textPrimary,
            )
            StockButton(
                text = stringResource(id = R.string.etf_filter_edit),
                modifier = Modifier.heightIn(min = 24.dp),
                iconStart = StockIcons.Edit.resId,
                type = StockButtonType.Text,
                onClick = onEditFilterClick,
            )
        }

        // This is the flow row's maxLines. MIN_ROW means collapsed and Int.MAX_VALUE means every
        // row is shown. It is remembered without keys, so the expanded or collapsed choice
        // survives a change to criteriaList.
        var showFlag by remember { mutableIntStateOf(MIN_ROW) }
        // Set by the indicator icon's visibility callback whichever chevron is drawn. It makes the
        // flow row's bottom padding 8dp while the icon reports itself shown and 16dp otherwise.
        var isShownArrowUp by remember { mutableStateOf(false) }
        // Shared indicator used for both expanding and collapsing the tag rows
        val switchIndicator = @Composable { scope: ContextualFlowRowOverflowScope ->
            val collapseShown = criteriaList.size - scope.shownItemCount == 0
            // Every item shown means the collapse chevron is up. For example, with 10 criteria and
            // shownItemCount 10 a click collapses to MIN_ROW, while with 6 of 10 shown a click
            // expands to Int.MAX_VALUE. The key rebuilds the lambda when that direction flips.
            val onSwitchClick = remember(collapseShown) {
                {
                    showFlag = if (collapseShown) {
                        MIN_ROW
                    } else {
                        Int.MAX_VALUE
                    }
                }
            }
            // The clickable box spans the full width, so a tap anywhere on the indicator row
            // toggles the rows, not only a tap on the 24dp icon.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(24.dp)
                    .clickable(onClick = onSwitchClick),
                contentAlignment = Alignment.Center,
            ) {
                val icon = if (collapseShown) StockIcons.ChevronUp else StockIcons.ChevronDown
                // Remembered without keys because it only writes to state and captures nothing
                // that changes.
                val onVisibilityChanged = remember {
                    { shown: Boolean -> isShownArrowUp = shown }
                }
                StockIcon(
                    icon,
                    modifier = Modifier
                        .size(24.dp)
                        .onVisibilityChanged(onVisibilityChanged),
                )
            }
        }
        // Items are composed by index as the layout fits them. The overflow scope's shownItemCount
        // tells the shared indicator whether it is acting as the expand or the collapse control.
        ContextualFlowRow(
            itemCount = criteriaList.size,
            modifier = Modifier
                .selectableGroup()
                .then(
                    if (isShownArrowUp) {
                        // Tighter spacing under the flow while the indicator icon is visible,
                        // since the indicator row itself adds height.
                        Modifier.padding(bottom = 8.dp)
                    } else {
                        Modifier.padding(bottom = 16.dp)
                    },
                ),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            maxLines = showFlag,
            overflow = ContextualFlowRowOverflow.expandOrCollapseIndicator(
                expandIndicator = switchIndicator,
                collapseIndicator = switchIndicator,
                minRowsToShowCollapse = MIN_ROW,
            ),
        ) { index ->
            val tag = criteriaList.getOrNull(index)
            // An index past the end of criteriaList composes nothing rather than throwing.
            tag?.let {
                // Clearing the minimum interactive size stops Material3 from padding each chip out
                // to its default touch target. The chips then keep their own height, and the 8dp
                // row spacing is the real gap.
                CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides Dp.Unspecified) {
                    // Keyed on both the callback and the tag, so the click lambda stays the same
                    // object across recompositions and changes only when either input changes.
                    val onTagClick = remember(onFilterItemClick, tag) {
                        { onFilterItemClick(tag) }
                    }
                    // Always selected, with the same container colour for both the selected and
                    // unselected states and 0dp borders. Selection therefore has no visual effect,
                    // and the chip works as a plain tappable tag.
                    FilterChip(
                        label = {
                            Text(
                                text = tag.displayTitle + "：" + tag.getDisplaySelectionText(),
                                color = if (isDefault) {
                                    // Default criteria are drawn in the tertiary text colour to
                                    // set them apart from filters the user has chosen.
                                    StockTheme.colors.textTertiary
                                } else {
                                    StockTheme.colors.textPrimary
                                },
                                fontSize = 14.sp,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = StockTheme.typography.normal,
                            )
                        },
                        trailingIcon = {
                            if (!isDefault) {
                                // Created only on the non-default path, so default chips never get
                                // a delete action. It is keyed the same way as onTagClick.
                                val onDeleteClick = remember(onFilterItemDelete, tag) {
                                    { onFilterItemDelete(tag) }
                                }
                                StockIcon(
                                    StockIcons.DeclineFill,
                                    modifier = Modifier
                                        .size(18.dp)
                                        .clickable(onClick = onDeleteClick),
                                )
                            }
                        },
                        shape = ShapeDefaults.ExtraSmall,
                        selected = true,
                        onClick = onTagClick,
                        colors = FilterChipDefaults.filterChipColors().copy(
                            containerColor = StockTheme.colors.backgroundLevel3,
                            selectedContainerColor = StockTheme.colors.backgroundLevel3,
                        ),
                        border = FilterChipDefaults.filterChipBorder(
                            enabled = true,
                            selected = false,
                            borderColor = StockTheme.colors.backgroundLevel3,
                            selectedBorderColor = StockTheme.colors.backgroundLevel3,
                            selectedBorderWidth = 0.dp,
                            borderWidth = 0.dp,
                        ),
                    )
                }
            }
        }
    }
}

@Preview(showBackground = true, widthDp = 360)
@Composable
private fun Preview() {
    StockTheme(true) {
    }
}
