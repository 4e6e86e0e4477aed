package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScaffoldDefaults
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.twstock.compose.theme.LocalSnackbarHostState
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme

/**
 * The app-level scaffold that renders a top bar, a snackbar, and a contents container.
 *
 * The scaffold shows its snackbars through the state provided by [LocalSnackbarHostState].
 *
 * @param modifier The modifier.
 * @param topBar The top bar composable.
 * @param snackbarConfig The config of the snackbar to display, or `null` for none.
 * @param snackbarMarginBottom The padding at the bottom of the snackbar.
 * @param snackbar The snackbar composable. Pass `{}` to disable the snackbar.
 * @param contentWindowInsets The window insets the content is padded by.
 * @param content The content composable.
 */
@Composable
fun StockScaffold(
    modifier: Modifier = Modifier,
    topBar: @Composable () -> Unit = {},
    snackbarConfig: StockSnackbarConfig? = null,
    snackbarMarginBottom: Dp = 0.dp,
    snackbar: @Composable (SnackbarHostState) -> Unit = { SimpleSnackbar(it, snackbarConfig) },
    contentWindowInsets: WindowInsets = ScaffoldDefaults.contentWindowInsets,
    content: @Composable (PaddingValues) -> Unit,
) {
    // The host state comes from the composition local, so any caller that posts to the same state
    // has its snackbar drawn by this scaffold.
    val snackbarHostState = LocalSnackbarHostState.current
    val keyboardController = LocalSoftwareKeyboardController.current
    // This is seeded with the first config, so the effect's equality check skips whatever config
    // is passed on first composition.
    val snackbarConfigToDisplay = remember { mutableStateOf(snackbarConfig) }

    Scaffold(
        modifier = modifier,
        topBar = topBar,
        snackbarHost = {
            // Sets padding at the bottom of the snackbar
            SnackbarHost(
                hostState = snackbarHostState,
                modifier = Modifier.padding(bottom = snackbarMarginBottom),
                snackbar = {
                    // Dismiss the keyboard before snackbar is displayed
                    keyboardController?.hide()
                    snackbar(snackbarHostState)
                },
            )
        },
        containerColor = StockTheme.colors.backgroundLevel1,
        contentWindowInsets = contentWindowInsets,
        content = content,
    )

    // Keyed on the config, so a new config cancels the running effect before this one starts; an
    // equal config does not restart it.
    LaunchedEffect(snackbarConfig) {
        if (snackbarConfig == snackbarConfigToDisplay.value) return@LaunchedEffect

        snackbarConfigToDisplay.value = snackbarConfig
        if (snackbarConfigToDisplay.value != null) {
            // This suspends until the snackbar is dismissed or times out. The default snackbar
            // reads its text from the config, not from this message. If the effect is cancelled
            // here, the host drops the current snackbar and the reset below is skipped.
            snackbarHostState.showSnackbar("")
        }
        // This is cleared once the snackbar ends, so the stored value is non-null only while its
        // snackbar is pending or shown.
        snackbarConfigToDisplay.value = null
    }
}

/**
 * The app-level scaffold that renders a [StockTopAppBar] with a title, a snackbar, and a contents container.
 *
 * @param topBarTitle The title text of the [StockTopAppBar].
 * @param navigationIcon The navigation icon of the [StockTopAppBar].
 * @param onNavigationIconClick The callback for navigation icon clicks of the [StockTopAppBar].
 * @param modifier The modifier.
 * @param topBarActions The action component of the [StockTopAppBar].
 * @param snackbarConfig The config of the snackbar to display, or `null` for none.
 * @param snackbarMarginBottom The padding at the bottom of the snackbar.
 * @param snackbar The snackbar composable. Pass `{}` to disable the snackbar.
 * @param content The content composable.
 */
@Composable
fun StockScaffold(
    topBarTitle: String,
    navigationIcon: StockTopAppBarNavigationIcon,
    onNavigationIconClick: () -> Unit,
    modifier: Modifier = Modifier,
    topBarActions: @Composable RowScope.() -> Unit = { },
    snackbarConfig: StockSnackbarConfig? = null,
    snackbarMarginBottom: Dp = 0.dp,
    snackbar: @Composable (SnackbarHostState) -> Unit = { SimpleSnackbar(it, snackbarConfig) },
    content: @Composable (PaddingValues) -> Unit,
) {
    // The title overloads only build the top bar and forward every other argument unchanged to the
    // base scaffold.
    StockScaffold(
        modifier = modifier,
        topBar = {
            StockTopAppBar(
                title = topBarTitle,
                navigationIcon = navigationIcon,
                onNavigationIconClick = onNavigationIconClick,
                actions = topBarActions,
            )
        },
        snackbarConfig = snackbarConfig,
        snackbarMarginBottom = snackbarMarginBottom,
        snackbar = snackbar,
        content = content,
    )
}

/**
 * The app-level scaffold that renders a [StockTopAppBar] with a title, a snackbar, and a contents container.
 *
 * @param topBarTitle The title annotated string of the [StockTopAppBar].
 * @param navigationIcon The navigation icon of the [StockTopAppBar].
 * @param onNavigationIconClick The callback for navigation icon clicks of the [StockTopAppBar].
 * @param modifier The modifier.
 * @param topBarActions The action component of the [StockTopAppBar].
 * @param snackbarConfig The config of the snackbar to display, or `null` for none.
 * @param snackbarMarginBottom The padding at the bottom of the snackbar.
 * @param snackbar The snackbar composable. Pass `{}` to disable the snackbar.
 * @param content The content composable.
 */
@Composable
fun StockScaffold(
    topBarTitle: AnnotatedString,
    navigationIcon: StockTopAppBarNavigationIcon,
    onNavigationIconClick: () -> Unit,
    modifier: Modifier = Modifier,
    topBarActions: @Composable RowScope.() -> Unit = { },
    snackbarConfig: StockSnackbarConfig? = null,
    snackbarMarginBottom: Dp = 0.dp,
    snackbar: @Composable (SnackbarHostState) -> Unit = { SimpleSnackbar(it, snackbarConfig) },
    content: @Composable (PaddingValues) -> Unit,
) {
    // This is the same forwarding as the String overload, with the title kept as an
    // AnnotatedString.
    StockScaffold(
        modifier = modifier,
        topBar = {
            StockTopAppBar(
                title = topBarTitle,
                navigationIcon = navigationIcon,
                onNavigationIconClick = onNavigationIconClick,
                actions = topBarActions,
            )
        },
        snackbarConfig = snackbarConfig,
        snackbarMarginBottom = snackbarMarginBottom,
        snackbar = snackbar,
        content = content,
    )
}

/**
 * The default snackbar, built from a [StockSnackbarConfig].
 */
private val SimpleSnackbar: @Composable (SnackbarHostState, StockSnackbarConfig?) -> Unit =
    { snackbarHostState, snackbarConfig ->
        if (snackbarConfig != null) {
            StockSnackbar(snackbarHostState = snackbarHostState, config = snackbarConfig)
        }
    }
