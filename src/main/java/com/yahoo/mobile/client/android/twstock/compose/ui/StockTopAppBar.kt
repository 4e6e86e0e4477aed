/*
 * Provides themed Material 3 top app bars for stock screens. Two StockTopAppBar overloads take a
 * styled or a plain title and shrink its font step by step until it fits on one line. A helper
 * builds a two-colour "id name" title for the styled overload. StockSearchTopAppBar hosts a
 * StockTextField and a clear button, and takes focus and opens the keyboard when it first appears.
 * All bars share the same container, title and icon colours from StockTheme, and the text shown in
 * the search bar is always supplied by the caller through text and onTextChange.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * Bar with an AnnotatedString title, so spans such as those from
 * buildSymbolNameTopBarAnnotatedString keep their own colours. The title is held to one line, and
 * its font size is lowered 1sp per layout pass while it overflows. It shares its colours and
 * navigation icon handling with the String overload below.
 */
@Composable
fun StockTopAppBar(
    title: AnnotatedString,
    modifier: Modifier = Modifier,
    navigationIcon: StockTopAppBarNavigationIcon = StockTopAppBarNavigationIcon.Back,
    onNavigationIconClick: () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {
    // Each call site keeps its own remembered size, starting at 16sp. Nothing raises it again, so
    // a shrunk size stays for as long as this composition lives, even if the title changes.
    var textSize by remember {
        mutableStateOf(16.sp)
    }

    // Writing textSize triggers recomposition and a new layout, which calls this again, so the
    // loop runs until the text fits or the floor is hit. For example, an overflowing title goes
    // 16, 15, 14, 13, 12, 11. At 11sp the check 10 >= 11 fails, so 11sp is the smallest size,
    // reached after at most five steps.
    val defaultAutoResize: (TextLayoutResult) -> Unit = { textLayoutResult ->
        if (textLayoutResult.hasVisualOverflow && textSize.value - 1f >= 11f) {
            textSize = (textSize.value - 1f).sp
        }
    }
    TopAppBar(
        title = {
            Text(
                text = title,
                color = StockTheme.colors.textPrimary,
                fontSize = textSize,
                maxLines = 1,
                onTextLayout = defaultAutoResize,
                style = StockTheme.typography.normal,
            )
        },
        modifier = modifier,
        navigationIcon = {
            IconButton(onClick = { onNavigationIconClick() }) {
                // The icon comes from the drawable id held by the navigationIcon value, and every
                // tap is passed to onNavigationIconClick.
                Icon(
                    painter = painterResource(navigationIcon.icon),
                    contentDescription = null,
                    tint = StockTheme.colors.iconPrimary,
                )
            }
        },
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = StockTheme.colors.backgroundLevel2,
            titleContentColor = StockTheme.colors.textPrimary,
            actionIconContentColor = StockTheme.colors.iconPrimary,
        )
    )
}

@Composable
fun buildSymbolNameTopBarAnnotatedString(
    symbolId: String,
    symbolName: String,
): AnnotatedString {
    return buildAnnotatedString {
        withStyle(
            SpanStyle(
                color = StockTheme.colors.textSecondary,
                fontFamily = StockTheme.typography.section.fontFamily
            )
        ) {
            append("$symbolId ")
        }

        withStyle(
            SpanStyle(
                color = StockTheme.colors.textPrimary,
                fontFamily = StockTheme.typography.section.fontFamily
            )
        ) {
            append(symbolName)
        }
    }
}

/**
 * Same behaviour as the AnnotatedString overload for a plain title. It keeps its own separate size
 * state and shrink loop.
 */
@Composable
fun StockTopAppBar(
    title: String,
    modifier: Modifier = Modifier,
    navigationIcon: StockTopAppBarNavigationIcon = StockTopAppBarNavigationIcon.Back,
    onNavigationIconClick: () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {
    var textSize by remember {
        mutableStateOf(16.sp)
    }

    val defaultAutoResize: (TextLayoutResult) -> Unit = { textLayoutResult ->
        if (textLayoutResult.hasVisualOverflow && textSize.value - 1f >= 11f) {
            textSize = (textSize.value - 1f).sp
        }
    }
    TopAppBar(
        title = {
            Text(
                text = title,
                color = StockTheme.colors.textPrimary,
                fontSize = textSize,
                maxLines = 1,
                onTextLayout = defaultAutoResize,
                style = StockTheme.typography.normal,
            )
        },
        modifier = modifier,
        navigationIcon = {
            IconButton(onClick = { onNavigationIconClick() }) {
                Icon(
                    painter = painterResource(navigationIcon.icon),
                    contentDescription = null,
                    tint = StockTheme.colors.iconPrimary,
                )
            }
        },
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = StockTheme.colors.backgroundLevel2,
            titleContentColor = StockTheme.colors.textPrimary,
            actionIconContentColor = StockTheme.colors.iconPrimary,
        )
    )
}

/**
 * Search bar whose text state is owned by the caller. The controller defaults to the local
 * software keyboard controller and may be null, and in that case the keyboard calls below are
 * skipped.
 */
@Composable
fun StockSearchTopAppBar(
    text: String,
    onTextChange: (String) -> Unit,
    controller: SoftwareKeyboardController? = LocalSoftwareKeyboardController.current,
    onBackPress: () -> Unit,
) {
    TopAppBar(
        title = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                // Remembered so the same requester stays attached to the field across
                // recompositions. The effect below can then request focus on it.
                val focusRequester = remember { FocusRequester() }
                // The field takes the remaining row width through weight(1f), and the clear button
                // sits after it. The Done IME action only hides the keyboard and does not submit
                // anything.
                StockTextField(
                    value = text,
                    onValueChange = onTextChange,
                    textAlign = TextAlign.Start,
                    fontSize = 16.sp,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done,
                    ),
                    keyboardActions = KeyboardActions(onDone = {
                        controller?.hide()
                    }),
                    modifier = Modifier.Companion
                        .weight(1f)
                        .focusRequester(focusRequester),
                    placeholder = stringResource(R.string.navigation_search_hint)
                )

                // The clear button shows only while there is text. A tap sends "" to onTextChange,
                // and the button goes away only once the caller passes the empty text back in.
                if (text.isNotEmpty()) {
                    IconButton(
                        onClick = { onTextChange("") },
                        content = {
                            DSIcon(
                                painter = painterResource(R.drawable.ic_dsicon_circle_xmark_24),
                                tintColor = StockTheme.colors.iconSecondary
                            )
                        }
                    )
                    // Leaves a gap after the clear button. The gap exists only while the button is
                    // shown.
                    Spacer(Modifier.width(8.dp))
                }

                // Keyed on Unit, so it runs once when the bar enters composition and not on each
                // keystroke. It runs after the focusRequester modifier has been applied, so the
                // request finds an attached field.
                LaunchedEffect(Unit) {
                    focusRequester.requestFocus()
                    controller?.show()
                }

            }
        },
        modifier = Modifier
            .fillMaxWidth(),
        navigationIcon = {
            IconButton(
                onClick = onBackPress,
                content = {
                    DSIcon(
                        painter = painterResource(R.drawable.ic_dsicon_arrow_left_24),
                        tintColor = null,
                    )
                }
            )
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = StockTheme.colors.backgroundLevel2,
            titleContentColor = StockTheme.colors.textPrimary,
            actionIconContentColor = StockTheme.colors.iconPrimary,
        )
    )
}

/**
 * Uses non-empty sample text so the preview also renders the clear button.
 */
@Preview(widthDp = 360)
@Composable
private fun StockSearchTopAppBarPreview() {
    StockTheme(true) {
        StockSearchTopAppBar(
            text = "tf",
            onTextChange = {},
            onBackPress = {},
        )
    }
}

/**
 * Shows the plain-title overload with its default back icon and one sample action in the actions
 * slot.
 */
@Preview(
    showBackground = true,
    widthDp = 360
)
@Composable
private fun StockTopAppBarPreview() {
    StockTheme(true) {
        StockTopAppBar(
            title = "hello world",
            actions = {
                StockTopAppBarAction(
                    strokeWidth = 1.6,
                    painter = painterResource(
                        R.drawable.ic_dsicon_circle_calendar_24
                    ),
                    contentDescription = "hello",
                    onClick = {},
                )
            }
        )
    }
}
