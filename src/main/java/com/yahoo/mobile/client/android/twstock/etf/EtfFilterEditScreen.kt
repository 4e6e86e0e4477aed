/*
 * Renders a full-screen editor for ETF filter criteria in Jetpack Compose. EtfFilterEditScreen
 * keeps a snapshot of the criteria list from its first composition. System back and dialog
 * dismissal both go through one handler, which asks for confirmation when the list differs from
 * that snapshot and hands the snapshot back on a confirmed quit. FilterCriteria draws one header
 * row per criterion and, when expanded, dispatches on the model's subtype to a single-choice,
 * multiple-choice, slider, dropdown or symbol editor. No editor mutates its model: each builds a
 * copy with the new selection and passes it to onCriteriaUpdate, and the view changes once the
 * caller supplies updated models. Private helpers draw the unrestricted row, option cells that
 * collapse to one column when a label overflows, and an anchored dropdown menu placed above or
 * below by measured space.
 */
package com.yahoo.mobile.client.android.twstock.etf

import android.app.Activity
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockAlertDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFullScreenDialog
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcon
import com.yahoo.mobile.client.android.twstock.compose.ui.StockIcons
import com.yahoo.mobile.client.android.twstock.compose.ui.StockRadioButton
import com.yahoo.mobile.client.android.twstock.compose.util.toDpTextUnit
import com.yahoo.mobile.client.android.twstock.manager.MemoryCacheManager
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.model.SymbolType
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.search.SearchActivity
import com.yahoo.mobile.client.android.twstock.search.SearchScenario
import com.yahoo.mobile.client.android.twstock.util.StringUtils
import com.yahoo.mobile.client.android.twstock.view.UiState
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Stateless toward the caller: criteriaList is owned upstream and each edit comes back through
 * onCriteriaUpdate. The only local state is the starting snapshot and the quit-dialog flag.
 * onEditComplete becomes the content's next action. onResetCriteriaList is called only when the
 * user confirms quitting with unsaved changes.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun EtfFilterEditScreen(
    fetchResultState: UiState<EtfFilterUiModel>,
    model: EtfFilterCriteriaUiModel?,
    criteriaList: List<EtfFilterCriteriaUiModel>,
    onCriteriaUpdate: (EtfFilterCriteriaUiModel) -> Unit,
    onClose: () -> Unit,
    onEditComplete: () -> Unit,
    onRefresh: () -> Unit,
    onResetCriteriaList: (List<EtfFilterCriteriaUiModel>) -> Unit,
) {
    // criteria list as it was when editing started
    val (currentCriteriaList) = remember { mutableStateOf(criteriaList) }

    // Destructuring the MutableState gives a value and a setter, so the lambdas below can toggle
    // the dialog without a delegate.
    val (showQuitDialog, setShowQuitDialog) = remember { mutableStateOf(false) }
    // Re-created only when criteriaList or onClose change, so it always compares the latest list.
    // currentCriteriaList is remembered without keys and stays the first list this screen
    // received.
    val onBackClick = remember(criteriaList, onClose) {
        {
            // List inequality compares element by element through each model's equals. If an edit
            // is undone and the model compares equal to the original, the screen closes without
            // asking.
            if (criteriaList != currentCriteriaList) {
                setShowQuitDialog(true)
            } else {
                onClose()
            }
        }
    }
    // Routes the system back gesture through the same change check as the on-screen back button.
    BackHandler(onBack = onBackClick)

    // Dismissing the full-screen dialog also goes through onBackClick, so every exit path applies
    // the unsaved-change check.
    StockFullScreenDialog(
        onClose = onBackClick,
    ) {
        // The tapped model is forwarded as entryCriteria for the content to use.
        EtfFilterEditScaffold(
            modifier = Modifier,
            onBack = onBackClick,
            fetchResultState = fetchResultState,
            onEditComplete = onEditComplete,
            onRefresh = onRefresh,
            criteriaList = criteriaList,
            onCriteriaUpdate = onCriteriaUpdate,
            entryCriteria = model,
        )
    }

    // Appears only after a back or dismiss while the list differs from the snapshot. Cancel just
    // hides the dialog and leaves the edits in place.
    if (showQuitDialog) {
        StockAlertDialog(
            title = stringResource(id = R.string.etf_filter_edit_quit_alert_message),
            positiveButtonText = stringResource(id = R.string.action_quit),
            onPositiveButtonClick = remember(onResetCriteriaList, onClose) {
                {
                    // The reset is sent before onClose, so the caller already holds the original
                    // list by the time the close is handled.
                    onResetCriteriaList(currentCriteriaList)
                    onClose()
                }
            },
            isAlert = true,
            onNegativeButtonClick = remember { { setShowQuitDialog(false) } },
            negativeButtonText = stringResource(id = R.string.action_cancel),
        )
    }
}

/**
 * One collapsible criterion. The caller owns the expanded flag and flips it through onClick. Every
 * editor below shares the same onCriteriaUpdate callback.
 */
@Composable
internal fun FilterCriteria(
    model: EtfFilterCriteriaUiModel,
    expanded: Boolean,
    onClick: () -> Unit,
    onCriteriaUpdate: (EtfFilterCriteriaUiModel) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The whole header row is the toggle target, with a 48dp minimum height for touch.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .clickable(onClick = onClick)
                .padding(horizontal = 20.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = model.displayTitle,
                color = StockTheme.colors.textPrimary,
                fontSize = 16.toDpTextUnit(),
            )
            // The selection summary shows only while collapsed and only when the model reports a
            // selection. weight(1f) lets it fill the gap between title and chevron, and it
            // ellipsizes to one line.
            if (!expanded && model.isSelected()) {
                Text(
                    text = model.getDisplaySelectionText(),
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 20.dp, end = 12.dp),
                    color = StockTheme.colors.textSecondary,
                    fontSize = 16.toDpTextUnit(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            StockIcon(
                modifier = Modifier.size(24.dp),
                icon = if (expanded) StockIcons.ChevronUp else StockIcons.ChevronDown,
                tint = StockTheme.colors.iconSecondary,
            )
        }

        if (expanded) {
            // Each model subtype maps to exactly one editor. Every editor reports changes as a
            // modified copy of the model it was given.
            when (model) {
                is EtfFilterCriteriaUiModel.SingleChoice -> {
                    SingleChoiceCriteria(model, onCriteriaUpdate)
                }

                is EtfFilterCriteriaUiModel.MultipleChoice -> {
                    MultipleChoiceCriteria(model, onCriteriaUpdate)
                }

                is EtfFilterCriteriaUiModel.Slider -> {
                    SliderCriteria(model, onCriteriaUpdate)
                }

                is EtfFilterCriteriaUiModel.Dropdown -> {
                    DropdownCriteria(model, onCriteriaUpdate)
                }

                is EtfFilterCriteriaUiModel.InvestSymbol -> {
                    InvestSymbolCriteria(model, onCriteriaUpdate)
                }
            }
        }
    }
}

/**
 * Single selection is held in selectedOption, and null means no restriction. The unrestricted row
 * is shown as selected whenever the model reports no selection.
 */
@Composable
private fun SingleChoiceCriteria(
    choice: EtfFilterCriteriaUiModel.SingleChoice,
    onCriteriaUpdate: (EtfFilterCriteriaUiModel) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Choosing unrestricted clears the selection by copying with selectedOption set to null.
        UnrestrictedOption(
            isSelected = !choice.isSelected(),
            onClick = { onCriteriaUpdate(choice.copy(selectedOption = null)) },
        )

        // Starts at two columns. Any cell whose label overflows sets this to 1, which recomposes
        // the grid with one option per row. It never returns to 2 while this composable stays in
        // composition.
        val columnCount = remember { mutableIntStateOf(2) }
        // The transform copies each chunk into a new list, because the list chunked passes to its
        // transform is only valid inside that call. getOrNull leaves the last row short. For
        // example, five options in two columns give [a,b], [c,d], [e], and e then takes the full
        // row width.
        val optionRows = choice.options
            .chunked(columnCount.intValue) { list ->
                (0 until columnCount.intValue).mapNotNull { index -> list.getOrNull(index) }
            }
        optionRows.forEach { columns ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Every cell gets weight 1f, so cells in a row split the width equally. A cell is
                // selected when its option equals selectedOption.
                columns.forEach { model ->
                    ChoiceOption(
                        modifier = Modifier.weight(1f),
                        model = model,
                        isRadioButton = true,
                        isSelected = choice.selectedOption == model,
                        onClick = { onCriteriaUpdate(choice.copy(selectedOption = model)) },
                        onOverflow = { columnCount.intValue = 1 },
                    )
                }
            }
        }
    }
}

/**
 * Multiple selection is held as a set, and an empty set means no restriction. Grid layout and
 * overflow collapse work as in SingleChoiceCriteria.
 */
@Composable
private fun MultipleChoiceCriteria(
    choice: EtfFilterCriteriaUiModel.MultipleChoice,
    onCriteriaUpdate: (EtfFilterCriteriaUiModel) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Choosing unrestricted clears the set rather than setting it to null.
        UnrestrictedOption(
            isSelected = !choice.isSelected(),
            onClick = { onCriteriaUpdate(choice.copy(selectedOptions = emptySet())) },
        )

        val columnCount = remember { mutableIntStateOf(2) }
        val optionRows = choice.options
            .chunked(columnCount.intValue) { list ->
                (0 until columnCount.intValue).mapNotNull { index -> list.getOrNull(index) }
            }
        optionRows.forEach { columns ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                columns.forEach { model ->
                    ChoiceOption(
                        modifier = Modifier.weight(1f),
                        model = model,
                        isRadioButton = false,
                        isSelected = choice.selectedOptions.contains(model),
                        onClick = {
                            val newOptions = choice.selectedOptions.toMutableSet()
                            if (newOptions.contains(model)) {
                                // Tapping toggles membership on a mutable copy, then an immutable
                                // copy is passed on, so the model never holds the working set.
                                // With {A} selected, tapping B gives {A,B}, and tapping A gives
                                // the empty set.
                                newOptions.remove(model)
                            } else {
                                newOptions.add(model)
                            }
                            onCriteriaUpdate(choice.copy(selectedOptions = newOptions.toSet()))
                        },
                        onOverflow = { columnCount.intValue = 1 },
                    )
                }
            }
        }
    }
}

/**
 * A dropdown criterion has two linked parts: a menu choice and an option. Both are null when
 * unrestricted. Picking either part fills the other with its first entry if it is still null, so
 * after any pick both are non-null.
 */
@Composable
private fun DropdownCriteria(
    dropdown: EtfFilterCriteriaUiModel.Dropdown,
    onCriteriaUpdate: (EtfFilterCriteriaUiModel) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Unrestricted clears both parts together, so the model never keeps a menu choice without
        // an option.
        UnrestrictedOption(
            isSelected = !dropdown.isSelected(),
            onClick = { onCriteriaUpdate(dropdown.copy(selectedMenuOption = null, selectedOption = null)) },
        )
        // Picking a menu entry keeps the current option or defaults to the first one. This needs
        // options to be non-empty, because first() throws on an empty list.
        DropdownMenuOptions(
            options = dropdown.menuOptions,
            selectedMenuOption = dropdown.selectedMenuOption,
            onMenuOptionSelect = { menuOption ->
                onCriteriaUpdate(
                    dropdown.copy(
                        selectedMenuOption = menuOption,
                        selectedOption = dropdown.selectedOption ?: dropdown.options.first()
                    ),
                )
            },
        )

        // Same two-column grid with overflow collapse as the choice editors.
        val columnCount = remember { mutableIntStateOf(2) }
        val optionRows = dropdown.options
            .chunked(columnCount.intValue) { list ->
                (0 until columnCount.intValue).mapNotNull { index -> list.getOrNull(index) }
            }
        optionRows.forEach { columns ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Picking an option keeps the menu choice or defaults to the first menu entry.
                // With menu [A,B] and nothing chosen, tapping option y yields selectedOption=y and
                // selectedMenuOption=A.
                columns.forEach { model ->
                    ChoiceOption(
                        modifier = Modifier.weight(1f),
                        model = model,
                        isRadioButton = true,
                        isSelected = dropdown.selectedOption == model,
                        onClick = {
                            onCriteriaUpdate(
                                dropdown.copy(
                                    selectedOption = model,
                                    selectedMenuOption = dropdown.selectedMenuOption ?: dropdown.menuOptions.first(),
                                ),
                            )
                        },
                        onOverflow = { columnCount.intValue = 1 },
                    )
                }
            }
        }
    }
}

/**
 * The range is edited in local state while dragging and reported only when the drag finishes. The
 * local state is seeded once from the model, so a later model with a different selectedRange does
 * not reset it while this stays composed.
 */
@Composable
private fun SliderCriteria(
    slider: EtfFilterCriteriaUiModel.Slider,
    onCriteriaUpdate: (EtfFilterCriteriaUiModel) -> Unit,
) {
    val interval = slider.interval
    // The model range is destructured as a pair and converted to floats for RangeSlider.
    val range = slider.range.let { (min, max) ->
        min.toFloat()..max.toFloat()
    }
    // A null end in the stored selection stands for the matching bound of the full range. With
    // range 0..100, a stored (20, null) starts as 20..100, and a null selection starts as the
    // whole range.
    var selectedRange by remember {
        mutableStateOf(
            slider.selectedRange?.let { (min, max) ->
                (min ?: range.start)..(max ?: range.endInclusive)
            } ?: range,
        )
    }
    // RangeSlider counts only the stops between its two ends, so steps is the segment count minus
    // one. Range 0..100 with interval 20 has 5 segments, giving steps 4 and ticksCount 6.
    // roundToInt absorbs float error in the division.
    val steps = remember(interval, range) {
        ((range.endInclusive - range.start) / interval).roundToInt() - 1
    }
    // Tick count includes both ends: 0, 20, 40, 60, 80 and 100 for the example above.
    val ticksCount = remember(interval, range) {
        ((range.endInclusive - range.start) / interval).roundToInt() + 1
    }
    val unit = slider.unit.orEmpty()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 32.dp, top = 20.dp, end = 20.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 28.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Both labels read the local selectedRange, so they follow the thumbs during a drag
            // before anything is committed.
            val start = StringUtils.orDataEmptyCompose(slider.formatDisplayValue(selectedRange.start))
            val end = StringUtils.orDataEmptyCompose(slider.formatDisplayValue(selectedRange.endInclusive))
            Text(
                text = start + unit,
                color = StockTheme.colors.textPrimary,
                fontSize = 18.toDpTextUnit(),
            )
            // The over suffix is added only when the end thumb sits on the maximum, which matches
            // the commit step storing that end as null. The space is appended even when the suffix
            // is empty.
            Text(
                text = end + unit + " " + if (selectedRange.endInclusive == range.endInclusive) {
                    stringResource(id = R.string.etf_filter_criteria_slider_over)
                } else {
                    ""
                },
                color = StockTheme.colors.textPrimary,
                fontSize = 18.toDpTextUnit(),
            )
        }

        // onValueChange reads selectedRange through the state delegate, so the remembered lambda
        // still sees the latest value. With 20..60 selected and interval 20, dragging the start
        // thumb to 60 leaves it at 40.
        RangeSlider(
            value = selectedRange,
            onValueChange = remember(interval) {
                { newRange ->
                    // for keeping thumbs move by segment and prevent overlap
                    selectedRange =
                        newRange.start.coerceAtMost(selectedRange.endInclusive - interval)..
                            newRange.endInclusive.coerceAtLeast(selectedRange.start + interval)
                }
            },
            valueRange = range,
            steps = steps,
            onValueChangeFinished = remember(range, onCriteriaUpdate, slider) {
                {
                    // Inside let, range names the selected range and shadows the full range.
                    // Selecting the whole range stores null, meaning no filter. Otherwise the
                    // start is kept and the end becomes null if it equals the model's maximum.
                    // With range 0..100: 20..100 becomes (20, null), 20..60 stays (20, 60), and
                    // 0..60 keeps its start as (0, 60).
                    val newSelectedRange = selectedRange.takeIf { it != range }
                        ?.let { range ->
                            range.start to
                                range.endInclusive.takeIf { it != slider.range.second.toFloat() }
                        }

                    onCriteriaUpdate(slider.copy(selectedRange = newSelectedRange))
                }
            },
            startThumb = {
                StockIcon(
                    modifier = Modifier.size(20.dp),
                    icon = StockIcons.FillCircle,
                    tint = StockTheme.colors.listingButtonIconActive,
                )
            },
            endThumb = {
                StockIcon(
                    modifier = Modifier.size(20.dp),
                    icon = StockIcons.FillCircle,
                    tint = StockTheme.colors.listingButtonIconActive,
                )
            },
            track = { state ->
                val start = remember {
                    // The active segment is converted to fractions of the full range. Range 0..100
                    // with active 20..60 gives start 0.2 and end 0.6, so the three boxes below get
                    // weights 0.2, 0.4 and 0.4.
                    derivedStateOf {
                        (state.activeRangeStart - range.start) / (range.endInclusive - range.start)
                    }
                }
                val end = remember {
                    derivedStateOf {
                        (state.activeRangeEnd - range.start) / (range.endInclusive - range.start)
                    }
                }

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(12.dp)
                        .border(
                            width = 2.dp,
                            color = StockTheme.colors.backgroundLevel3,
                            shape = CircleShape,
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Modifier.weight rejects non-positive values, so a segment is drawn only
                        // when its width is above zero, for example when the start thumb sits at
                        // the minimum.
                        if (start.value > 0) {
                            Box(
                                Modifier
                                    .weight(start.value)
                                    .fillMaxHeight(),
                            )
                        }
                        if (end.value - start.value > 0) {
                            Box(
                                Modifier
                                    .weight(end.value - start.value)
                                    .fillMaxHeight()
                                    .background(StockTheme.colors.materialUiPrimary),
                            )
                        }
                        if (1 - end.value > 0) {
                            Box(
                                Modifier
                                    .weight(1 - end.value)
                                    .fillMaxHeight(),
                            )
                        }
                    }
                    // SpaceBetween spreads the ticksCount dots evenly from end to end. The 2dp
                    // padding keeps them inside the track border.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 2.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        repeat(ticksCount) { index ->
                            val value = range.start + index * interval
                            Box(
                                modifier = Modifier
                                    .size(4.dp)
                                    .background(
                                        color = if (selectedRange.contains(value)) {
                                            StockTheme.colors.listingButtonIconActive
                                        } else {
                                            StockTheme.colors.iconDisabled
                                        },
                                        shape = CircleShape,
                                    ),
                            )
                        }
                    }
                }
            },
        )
    }
}

/**
 * Shows one of two states depending on symbolNamePair. With no pair it shows an add row that opens
 * symbol search. With a pair it shows a contain radio row plus a chip with the name and a remove
 * icon. isSymbolSelected is tracked apart from the pair, so a chosen symbol can be kept while the
 * criterion is off.
 */
@Composable
private fun InvestSymbolCriteria(
    symbol: EtfFilterCriteriaUiModel.InvestSymbol,
    onCriteriaUpdate: (EtfFilterCriteriaUiModel) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Unrestricted only clears isSymbolSelected and keeps the pair, so the chip stays and the
        // symbol can be reselected through the radio row.
        UnrestrictedOption(
            isSelected = !symbol.isSelected(),
            onClick = { onCriteriaUpdate(symbol.copy(isSymbolSelected = false)) },
        )

        if (symbol.symbolNamePair == null) {
            val scope = rememberCoroutineScope()
            // The launcher and its result handling exist only while no symbol is chosen.
            val investSymbolSearchLauncher = rememberLauncherForActivityResult(
                contract = ActivityResultContracts.StartActivityForResult(),
                onResult = remember(scope, onCriteriaUpdate, symbol) {
                    { result ->
                        if (result.resultCode == Activity.RESULT_OK) {
                            // API 33 and later use the typed getParcelableExtra, and older
                            // versions use the deprecated untyped call. Both read the extra stored
                            // under "symbol".
                            val resultSymbol = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                result.data?.getParcelableExtra("symbol", YSSymbol::class.java)
                            } else {
                                @Suppress("DEPRECATION")
                                result.data?.getParcelableExtra<YSSymbol>("symbol")
                            }

                            // A missing extra is ignored, and so is any result that is not
                            // RESULT_OK.
                            if (resultSymbol != null) {
                                // The update runs on the composition's coroutine scope, which is
                                // cancelled if this composable leaves composition. The copy does
                                // not set isSymbolSelected, so the user still taps the contain row
                                // to turn the criterion on.
                                scope.launch {
                                    // A symbol with no cached ticker name gets an empty string so
                                    // the pair is never null-valued.
                                    val newSymbolNamePair = resultSymbol to
                                        TickerListManager.tryCacheTickerEntity(resultSymbol)?.name.orEmpty()
                                    onCriteriaUpdate(symbol.copy(symbolNamePair = newSymbolNamePair))
                                    // The chosen pair is also stored in MemoryCacheManager. The
                                    // remove action below stores null, which keeps the cache in
                                    // step with the model.
                                    MemoryCacheManager.etfFilterInvestSymbolNamePair = newSymbolNamePair
                                }
                            }
                        }
                    }
                },
            )
            // The search is limited through a SearchScenario holding SymbolType.Basic and an empty
            // second list.
            val onSearchClick = remember(investSymbolSearchLauncher) {
                {
                    investSymbolSearchLauncher.launch(
                        SearchActivity.createIntent(
                            searchScenario = SearchScenario.SymbolTypes(
                                listOf(SymbolType.Basic),
                                emptyList(),
                            ),
                        ),
                    )
                }
            }

            // The start padding comes before clickable, so the ripple is inset 12dp on the left.
            // The vertical padding comes after clickable, so it stays inside the touch area.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .padding(start = 12.dp)
                    .clickable(onClick = onSearchClick)
                    .padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                StockIcon(
                    modifier = Modifier.size(24.dp),
                    icon = StockIcons.Add,
                    tint = StockTheme.colors.buttonSecondaryIcon,
                )
                Text(
                    text = stringResource(id = R.string.etf_filter_criteria_invest_symbol_add),
                    color = StockTheme.colors.buttonSecondaryText,
                    fontSize = 16.toDpTextUnit(),
                )
            }
        } else {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .padding(start = 12.dp, top = 12.dp, bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The radio's own onClick is null, so this row is the click target, and tapping it
                // turns the criterion on.
                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .clickable(onClick = { onCriteriaUpdate(symbol.copy(isSymbolSelected = true)) }),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    StockRadioButton(
                        selected = symbol.isSymbolSelected,
                        onClick = null,
                        modifier = Modifier.size(24.dp),
                    )
                    Text(
                        text = stringResource(id = R.string.etf_filter_criteria_invest_symbol_contain),
                        color = StockTheme.colors.textPrimary,
                        fontSize = 18.toDpTextUnit(),
                    )
                }

                Row(
                    modifier = Modifier
                        .background(StockTheme.colors.backgroundLevel3, RoundedCornerShape(4.dp))
                        .padding(horizontal = 12.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // In this branch symbolNamePair is non-null, and its second element, the
                    // display name, labels the chip.
                    Text(
                        text = symbol.symbolNamePair.second,
                        color = StockTheme.colors.textPrimary,
                        fontSize = 16.toDpTextUnit(),
                    )

                    // Removing clears the pair and the selection together, and clears the cached
                    // pair too.
                    StockIcon(
                        modifier = Modifier
                            .size(16.dp)
                            .clickable(onClick = {
                                onCriteriaUpdate(symbol.copy(symbolNamePair = null, isSymbolSelected = false))
                                MemoryCacheManager.etfFilterInvestSymbolNamePair = null
                            }),
                        icon = StockIcons.DeclineFill,
                    )
                }
            }
        }
        // The note is shown in both states, below either the add row or the chip row.
        Text(
            text = stringResource(id = R.string.etf_filter_criteria_invest_symbol_note),
            modifier = Modifier.padding(start = 12.dp, top = 4.dp, bottom = 4.dp),
            color = StockTheme.colors.textSecondary,
            fontSize = 12.toDpTextUnit(),
        )
    }
}

/**
 * A shared no-restriction row. The radio's onClick is null, so the whole row takes the tap.
 * Callers pass the negation of their model's isSelected.
 */
@Composable
private fun UnrestrictedOption(
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clickable(onClick = onClick)
            .padding(
                start = 12.dp,
                top = 12.dp,
                end = 8.dp,
                bottom = 12.dp,
            ),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        StockRadioButton(
            selected = isSelected,
            onClick = null,
            modifier = Modifier.size(24.dp),
        )
        Text(
            text = stringResource(id = R.string.etf_filter_criteria_unrestricted),
            color = StockTheme.colors.textPrimary,
            fontSize = 18.toDpTextUnit(),
        )
    }
}

/**
 * One option cell, drawn as a radio for single selection or a checkbox icon for multiple.
 * Color.Unspecified leaves the checkbox drawables in their own colors. onOverflow reports an
 * ellipsized label so the caller can drop to one column, and it defaults to doing nothing.
 */
@Composable
private fun ChoiceOption(
    model: EtfFilterCriteriaOptionUiModel<*>,
    isRadioButton: Boolean,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onOverflow: () -> Unit = {},
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clickable(onClick = onClick)
            .padding(
                start = 12.dp,
                top = 12.dp,
                end = 8.dp,
                bottom = 12.dp,
            ),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (isRadioButton) {
            StockRadioButton(
                selected = isSelected,
                onClick = null,
                modifier = Modifier.size(24.dp),
            )
        } else {
            StockIcon(
                modifier = Modifier.size(24.dp),
                icon = if (isSelected) StockIcons.SelectedCheckbox else StockIcons.UnSelectedCheckbox,
                tint = Color.Unspecified,
            )
        }

        // With maxLines 1 and ellipsis, hasVisualOverflow is true whenever the label is cut. This
        // can fire on every layout, and setting the column count to 1 again has no further effect.
        Text(
            text = model.name,
            color = StockTheme.colors.textPrimary,
            fontSize = 18.toDpTextUnit(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            onTextLayout = {
                if (it.hasVisualOverflow) {
                    onOverflow()
                }
            },
        )
    }
}

/**
 * A dropdown showing the current menu option, or the first one when none is chosen. The menu opens
 * below or above the anchor depending on measured space.
 */
@Composable
private fun DropdownMenuOptions(
    options: List<String>,
    selectedMenuOption: String?,
    onMenuOptionSelect: (String) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .padding(start = 12.dp, top = 12.dp, end = 20.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        var menuExpanded by remember { mutableStateOf(false) }
        // Needs options to be non-empty, because first() throws on an empty list.
        val displayMenuOption = selectedMenuOption ?: options.first()
        // Anchor bounds and root height are in pixels and are refreshed on every global placement
        // of the anchor. menuOffset is recomputed when the menu itself is placed.
        var anchorBounds by remember { mutableStateOf(Rect.Zero) }
        var rootHeight by remember { mutableFloatStateOf(0f) }
        var menuOffset by remember { mutableStateOf(DpOffset.Zero) }

        Row(
            modifier = Modifier
                .fillMaxHeight()
                .widthIn(min = 160.dp)
                .background(StockTheme.colors.backgroundLevel3, RoundedCornerShape(4.dp))
                .clickable { menuExpanded = true }
                .onGloballyPositioned { coordinates ->
                    rootHeight = coordinates.findRootCoordinates().size.height.toFloat()
                    // Measured before the inner padding, so the bounds cover the whole filled
                    // anchor box.
                    anchorBounds = coordinates.boundsInRoot()
                }
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = displayMenuOption,
                color = StockTheme.colors.textSecondary,
                fontSize = 16.toDpTextUnit(),
            )
            StockIcon(
                modifier = Modifier.size(24.dp),
                icon = if (menuExpanded) StockIcons.ChevronUp else StockIcons.ChevronDown,
                tint = StockTheme.colors.iconSecondary,
            )
        }

        DropdownMenu(
            expanded = menuExpanded,
            onDismissRequest = { menuExpanded = false },
            modifier = Modifier
                .background(StockTheme.colors.backgroundLevel4)
                .onGloballyPositioned { coordinates ->
                    // leave a small gap on the side of the anchor where the menu fits
                    val menuHeight = coordinates.size.height.toFloat()
                    // Sizes are in pixels and the offset is in dp. With root 2000, anchor bottom
                    // 1500 and menu height 400, there are 500 pixels below, so the menu shifts 4dp
                    // down. With anchor top 1740 and bottom 1800, only 200 pixels remain below and
                    // 1740 lie above, so it shifts 4dp up. This runs after placement, so a new
                    // offset takes effect on the next frame.
                    menuOffset = if (rootHeight - anchorBounds.bottom > menuHeight) {
                        DpOffset(0.dp, 4.dp)
                    } else if (anchorBounds.top > menuHeight) {
                        DpOffset(0.dp, (-4).dp)
                    } else {
                        DpOffset.Zero
                    }
                },
            offset = menuOffset,
        ) {
            // Each item closes the menu before reporting the pick. The current option gets the
            // lighter level-3 background.
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(text = option) },
                    onClick = {
                        menuExpanded = false
                        onMenuOptionSelect(option)
                    },
                    modifier = Modifier.background(
                        if (option == displayMenuOption) {
                            StockTheme.colors.backgroundLevel3
                        } else {
                            StockTheme.colors.backgroundLevel4
                        },
                    ),
                )
            }
        }
    }
}
