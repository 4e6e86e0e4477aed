/*
 * Shows a developer gallery of design-system components: buttons, a feature cue, a snackbar and a
 * radar chart. Each block pairs a Section dropdown with a remembered string state. Picking an item
 * writes that string back, and recomposition then maps the string to component enums, alignments
 * or a count through when and contains checks. The snackbar config is the one piece of state kept
 * above the scaffold. The body's button writes it, and StockScaffold reads it to show the
 * snackbar. DebugSettingsComposeComponentScreen is the public entry and wraps the screen in
 * StockTheme.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButton
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonSize
import com.yahoo.mobile.client.android.twstock.compose.ui.StockButtonType
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFeatureCue
import com.yahoo.mobile.client.android.twstock.compose.ui.StockFeatureCueArrowPosition
import com.yahoo.mobile.client.android.twstock.compose.ui.StockRadarChart
import com.yahoo.mobile.client.android.twstock.compose.ui.StockRadarChartIndex
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbar
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarAction
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon

/**
 * These labels serve both as Section menu items and as the keys of the when in the Show Snackbar
 * click handler, so the two must stay identical.
 */
private const val SnackbarSuccess = "Success"
private const val SnackbarWarning = "Warning"
/**
 * Buttons decodes these names by substring. The base type comes from Primary, Secondary or Text,
 * and the icon placement comes from an IconStart or IconEnd suffix, so renaming one can change
 * which branch matches.
 */
const val ButtonStylePrimary = "Primary"
const val ButtonStyleSecondary = "Secondary"
const val ButtonStyleText = "Text"
const val ButtonStylePrimaryIconStart = "PrimaryIconStart"
const val ButtonStyleSecondaryIconStart = "SecondaryIconStart"
const val ButtonStyleTextIconStart = "TextIconStart"
const val ButtonStylePrimaryIconEnd = "PrimaryIconEnd"
const val ButtonStyleSecondaryIconEnd = "SecondaryIconEnd"
const val ButtonStyleTextIconEnd = "TextIconEnd"
/**
 * Each arrow name maps one-to-one to a StockFeatureCueArrowPosition and an Alignment in the
 * feature cue block. A name that starts with Bottom also flips the sign of the vertical offset.
 */
const val FeatureCueArrowTopLeft = "TopLeft"
const val FeatureCueArrowTopCenter = "TopCenter"
const val FeatureCueArrowTopRight = "TopRight"
const val FeatureCueArrowBottomLeft = "BottomLeft"
const val FeatureCueArrowBottomCenter = "BottomCenter"
const val FeatureCueArrowBottomRight = "BottomRight"

/**
 * Builds the component gallery inside StockScaffold. The scrolling Column stacks one Section per
 * component, each followed by its live preview, and the snackbar slot reads the config set by this
 * screen's own button.
 */
@Composable
internal fun ComposeComponentScreen(
    onBackPress: () -> Unit
) {
    // Kept outside the scaffold content because the snackbar slot reads it while the Show Snackbar
    // button writes it. The value is null until the first tap, so no snackbar is composed before
    // then.
    val snackbarState = remember { mutableStateOf<StockSnackbarConfig?>(null) }

    StockScaffold(
        topBarTitle = "Compose Component",
        navigationIcon = StockTopAppBarNavigationIcon.Back,
        onNavigationIconClick = onBackPress,
        snackbarConfig = snackbarState.value,
        snackbar = { snackbarHostState ->
            val config = snackbarState.value
            config?.let {
                // StockSnackbar is composed only while a config exists. Its action text shows a
                // toast rather than doing real work.
                StockSnackbar(
                    snackbarHostState = snackbarHostState,
                    config = it,
                    onActionTextClick =
                        { showToast("Action Clicked") }
                )
            }

        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Captured once so the feature cue block can convert its dp offset to whole pixels.
            val localDensity = LocalDensity.current

            // Button
            val buttonStyleForPreview = remember { mutableStateOf<String>(ButtonStylePrimary) }
            // The list order is the order the dropdown shows. All nine names must be ones that
            // Buttons can decode.
            val buttonStyleNames = listOf(
                ButtonStylePrimary, ButtonStyleSecondary, ButtonStyleText,
                ButtonStylePrimaryIconStart, ButtonStyleSecondaryIconStart, ButtonStyleTextIconStart,
                ButtonStylePrimaryIconEnd, ButtonStyleSecondaryIconEnd, ButtonStyleTextIconEnd
            )
            // Selecting a name stores it in buttonStyleForPreview, which recomposes Buttons below
            // with the new style.
            Section(
                title = "Button",
                items = buttonStyleNames,
                selectedItem = buttonStyleForPreview.value,
                onItemSelect = { newItem -> buttonStyleForPreview.value = newItem }
            )
            Buttons(buttonStyleForPreview.value)

            // FeatureCue
            val arrowPositionForPreview = remember { mutableStateOf<String>(FeatureCueArrowTopLeft) }
            // Set to true by the Show FeatureCue button and back to false by the cue's dismiss
            // callback, so the cue stays visible until it is dismissed.
            var showFeatureCue by remember { mutableStateOf(false) }
            Section(
                title = "FeatureCue",
                items = listOf(
                    FeatureCueArrowTopLeft,
                    FeatureCueArrowTopCenter,
                    FeatureCueArrowTopRight,
                    FeatureCueArrowBottomLeft,
                    FeatureCueArrowBottomCenter,
                    FeatureCueArrowBottomRight
                ),
                selectedItem = arrowPositionForPreview.value,
                onItemSelect = { newItem -> arrowPositionForPreview.value = newItem }
            )
            // The cue is composed in the same Box as its trigger button, after it, so the two
            // share this padded, centered container.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                StockButton(
                    text = "Show FeatureCue",
                    modifier = Modifier.fillMaxWidth(),
                    onClick = { showFeatureCue = true }
                )
                if (showFeatureCue) {
                    // For example, at a density of 2.0, 44.dp becomes 88 px. Bottom arrow
                    // positions then get IntOffset(0, -88), which moves the cue up, and top
                    // positions get IntOffset(0, 88), which moves it down.
                    val offsetYPx = with(localDensity) { 44.dp.toPx().toInt() }
                    StockFeatureCue(
                        message = arrowPositionForPreview.value,
                        arrowPosition = when (arrowPositionForPreview.value) {
                            // The menu offers only these six names, so the else branch is reached
                            // only if a different string is ever stored.
                            FeatureCueArrowTopLeft -> StockFeatureCueArrowPosition.TopLeft
                            FeatureCueArrowTopCenter -> StockFeatureCueArrowPosition.TopCenter
                            FeatureCueArrowTopRight -> StockFeatureCueArrowPosition.TopRight
                            FeatureCueArrowBottomLeft -> StockFeatureCueArrowPosition.BottomLeft
                            FeatureCueArrowBottomCenter -> StockFeatureCueArrowPosition.BottomCenter
                            FeatureCueArrowBottomRight -> StockFeatureCueArrowPosition.BottomRight
                            else -> {
                                // not expected to happen
                                StockFeatureCueArrowPosition.BottomRight
                            }
                        },
                        alignment = when (arrowPositionForPreview.value) {
                            // Left and Right map to Start and End alignments, so in a
                            // right-to-left layout these flip sides.
                            FeatureCueArrowTopLeft -> Alignment.TopStart
                            FeatureCueArrowTopCenter -> Alignment.TopCenter
                            FeatureCueArrowTopRight -> Alignment.TopEnd
                            FeatureCueArrowBottomLeft -> Alignment.BottomStart
                            FeatureCueArrowBottomCenter -> Alignment.BottomCenter
                            FeatureCueArrowBottomRight -> Alignment.BottomEnd
                            else -> {
                                // not expected to happen
                                Alignment.BottomStart
                            }
                        },
                        offset = if (arrowPositionForPreview.value == FeatureCueArrowBottomLeft ||
                            arrowPositionForPreview.value == FeatureCueArrowBottomRight ||
                            arrowPositionForPreview.value == FeatureCueArrowBottomCenter
                        ) {
                            // The check covers all three bottom positions and every other value
                            // takes the positive offset. A new bottom position must be added here
                            // as well as in both when blocks.
                            IntOffset(0, -offsetYPx)
                        } else IntOffset(0, offsetYPx),
                        onDismissRequest = { showFeatureCue = false }
                    )
                }
            }

            // Snackbar
            val snackbarStyleForPreview = remember { mutableStateOf<String>(SnackbarSuccess) }
            // Only two styles exist, and each has its own branch in the click handler.
            val snackbarStyleNames = listOf(SnackbarSuccess, SnackbarWarning)
            Section(
                title = "Snackbar",
                items = snackbarStyleNames,
                selectedItem = snackbarStyleForPreview.value,
                onItemSelect = { newItem -> snackbarStyleForPreview.value = newItem }
            )
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                StockButton(
                    text = "Show Snackbar",
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        when (snackbarStyleForPreview.value) {
                            // Each tap assigns a fresh config to snackbarState, and that value
                            // feeds both snackbarConfig and the snackbar slot of StockScaffold.
                            SnackbarSuccess -> {
                                snackbarState.value = StockSnackbarConfig(
                                    style = StockSnackbarStyle.Success,
                                    message ="已成功加入自選股",
                                    action = StockSnackbarAction.TextAction(
                                        text = "編輯群組"
                                    )
                                )
                            }
                            SnackbarWarning -> {
                                // The warning variant carries an icon and no action, so there is
                                // nothing to trigger the toast callback.
                                snackbarState.value = StockSnackbarConfig(
                                    style = StockSnackbarStyle.Warning,
                                    message ="已移除自選股",
                                    icon = R.drawable.ic_delete_trash_can
                                )
                            }
                        }
                    }
                )
            }

            // RadarChart
            val indexSizeForPreview = remember { mutableStateOf("6") }
            // Produces the eight strings "3" through "10". They are strings because Section works
            // only with strings.
            val indexSizeItems = (3..10).map { it.toString() }.toList()
            Section(
                title = "RadarChart",
                items = indexSizeItems,
                selectedItem = indexSizeForPreview.value,
                onItemSelect = { newItem -> indexSizeForPreview.value = newItem }
            )
            // toInt cannot fail here because every menu item is a numeric string from the range
            // above.
            RadarChart(indexSizeForPreview.value.toInt())
        }
    }
}

/**
 * Public wrapper that passes true to StockTheme and forwards the back callback unchanged.
 */
@Composable
fun DebugSettingsComposeComponentScreen(
    onBackPress: () -> Unit
) {
    StockTheme(true) {
        ComposeComponentScreen(
            onBackPress = onBackPress
        )
    }
}


@Preview(widthDp = 360)
@Composable
private fun Preview() {
    StockTheme(true) {
    }
}

/**
 * Builds ten fixed sample indices and keeps the first size of them. For example, size 6 keeps the
 * six distinct titles, and 8 repeats the first two titles with different rates. Any size above 10
 * yields all ten.
 */
@Composable
private fun RadarChart(size: Int) {
    val indexes = listOf(
        StockRadarChartIndex(title = "營收獲利成長", symbolPassedRate = "78", sectorPassedRate = "89", aboveAverageBySector = false),
        StockRadarChartIndex(title = "財務穩健", symbolPassedRate = "33", sectorPassedRate = "19", aboveAverageBySector = true),
        StockRadarChartIndex(title = "財報三率增", symbolPassedRate = "33", sectorPassedRate = "19", aboveAverageBySector = true),
        StockRadarChartIndex(title = "價格合理", symbolPassedRate = "78", sectorPassedRate = "89", aboveAverageBySector = false),
        StockRadarChartIndex(title = "法人圈重押", symbolPassedRate = "33", sectorPassedRate = "19", aboveAverageBySector = true),
        StockRadarChartIndex(title = "存股族最愛", symbolPassedRate = "33", sectorPassedRate = "19", aboveAverageBySector = true),
        StockRadarChartIndex(title = "營收獲利成長", symbolPassedRate = "33", sectorPassedRate = "19", aboveAverageBySector = true),
        StockRadarChartIndex(title = "財務穩健", symbolPassedRate = "78", sectorPassedRate = "89", aboveAverageBySector = false),
        StockRadarChartIndex(title = "財報三率增", symbolPassedRate = "33", sectorPassedRate = "19", aboveAverageBySector = true),
        StockRadarChartIndex(title = "價格合理", symbolPassedRate = "78", sectorPassedRate = "89", aboveAverageBySector = false),
    ).take(size)

    // The fixed 288.dp height gives the chart a bounded box. The chart fills it minus 20.dp
    // padding on every side.
    Box(
        modifier = Modifier
            .height(288.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        StockRadarChart(
            indices = indexes,
            modifier = Modifier.fillMaxSize().padding(20.dp)
        )
    }

}

/**
 * Renders one title row whose right-hand text is the current selection and opens a dropdown when
 * tapped. The caller owns the selected value: this function only reports a choice through
 * onItemSelect, and the new value arrives back as selectedItem.
 */
@Composable
private fun Section(
    title: String,
    items: List<String>,
    selectedItem: String,
    onItemSelect: (String) -> Unit
) {
    val menuExpanded = remember { mutableStateOf(false) }
    // Holds the row's measured width in dp, which is then used as the dropdown's x offset. For
    // example, a 720 px wide row at density 2.0 gives 360.dp. The value is 0.dp until the first
    // layout pass.
    val modifierWidth = remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current

    // Each time the row is positioned, the callback converts the pixel width to dp, so the offset
    // tracks width changes.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 40.dp)
            .padding(horizontal = 20.dp)
            .onGloballyPositioned { coordinates ->
                modifierWidth.value = with(density) { coordinates.size.width.toDp() }
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.weight(1f),
            text = title,
            color = StockTheme.colors.textPrimary,
            fontSize = 16.sp
        )

        // Only the selected text is clickable, not the title or the whole row.
        Text(
            modifier = Modifier.clickable {
                menuExpanded.value = true
            },
            text = selectedItem,
            color = StockTheme.colors.textLink,
            fontSize = 16.sp
        )

        // The menu's shown state comes only from menuExpanded. Tapping outside the menu or
        // choosing an item sets it back to false.
        DropdownMenu(
            modifier = Modifier
                .background(StockTheme.colors.backgroundLevel4),
            expanded = menuExpanded.value,
            offset = DpOffset(modifierWidth.value, 0.dp),
            onDismissRequest = {
                menuExpanded.value = false
            }
        ) {
            // The item equal to selectedItem gets the backgroundLevel3 color, and every other item
            // gets the menu's own backgroundLevel4. This marks the current choice.
            items.forEach { item ->
                DropdownMenuItem(
                    modifier = Modifier
                        .background(
                            if (selectedItem == item) StockTheme.colors.backgroundLevel3
                            else StockTheme.colors.backgroundLevel4
                        ),
                    onClick = {
                        menuExpanded.value = false
                        onItemSelect(item)
                    },
                    text = {
                        Text(
                            text = item,
                            color = StockTheme.colors.textPrimary,
                            style = StockTheme.typography.itemTitle
                        )
                    }
                )

            }
        }
    }
}

/**
 * Turns a style name into a button type and an optional icon, then shows one row for each of the
 * four sizes.
 */
@Composable
private fun Buttons(buttonPreview: String) {
    // The first match wins and each check is a substring test. For example, "TextIconEnd" fails
    // Primary and Secondary and then matches Text, and "SecondaryIconStart" matches Secondary.
    val buttonType = when {
        buttonPreview.contains(ButtonStylePrimary) ->
            StockButtonType.Primary

        buttonPreview.contains(ButtonStyleSecondary) ->
            StockButtonType.Secondary

        buttonPreview.contains(ButtonStyleText) ->
            StockButtonType.Text

        else -> {
            // not expected to happen
            StockButtonType.Primary
        }
    }

    // At most one icon is set. A name containing IconStart gets ic_add at the start and never an
    // end icon. Only a name with IconEnd and no IconStart gets ic_chevron_right at the end.
    val startIcon = if (buttonPreview.contains("IconStart")) R.drawable.ic_add else null
    val endIcon = if (!buttonPreview.contains("IconStart") && buttonPreview.contains("IconEnd"))
        R.drawable.ic_chevron_right else null

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The four rows differ only in size, so every size is shown with the same type and icons.
        ButtonsRow(
            buttonSize = StockButtonSize.Large,
            buttonType = buttonType,
            startIcon = startIcon,
            endIcon = endIcon
        )
        ButtonsRow(
            buttonSize = StockButtonSize.Medium,
            buttonType = buttonType,
            startIcon = startIcon,
            endIcon = endIcon
        )
        ButtonsRow(
            buttonSize = StockButtonSize.Small,
            buttonType = buttonType,
            startIcon = startIcon,
            endIcon = endIcon
        )
        ButtonsRow(
            buttonSize = StockButtonSize.XSmall,
            buttonType = buttonType,
            startIcon = startIcon,
            endIcon = endIcon
        )
    }
}

/**
 * Shows the same button twice at equal width, disabled on the left and enabled on the right, so
 * the two states can be compared at one size.
 */
@Composable
private fun ButtonsRow(
    buttonSize: StockButtonSize,
    buttonType: StockButtonType,
    startIcon: Int?,
    endIcon: Int?
) {
    // Kotlin requires a when expression without else to be exhaustive, so these four branches
    // cover every StockButtonSize. Adding a size means adding a label here.
    val buttonText = when (buttonSize) {
        StockButtonSize.Large -> "Button L"
        StockButtonSize.Medium -> "Button M"
        StockButtonSize.Small -> "Button S"
        StockButtonSize.XSmall -> "Button XS"
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .padding(horizontal = 20.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // Weight 1f on both boxes splits the row in half, and centering keeps narrower sizes in
        // the middle of each half.
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.Center
        ) {
            // Disabled copy. Its empty onClick means a tap on either button changes nothing.
            StockButton(
                text = buttonText,
                iconStart = startIcon,
                iconEnd = endIcon,
                size = buttonSize,
                type = buttonType,
                enabled = false,
                onClick = { }
            )
        }
        Box(
            modifier = Modifier.weight(1f),
            contentAlignment = Alignment.Center
        ) {
            StockButton(
                text = buttonText,
                iconStart = startIcon,
                iconEnd = endIcon,
                size = buttonSize,
                type = buttonType,
                enabled = true,
                onClick = { }
            )
        }
    }
}
