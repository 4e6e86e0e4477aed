/*
 * Renders a debug screen that lists user and device identifiers, one row each, where a long press
 * on a row copies its value to the clipboard. DebugSettingsUserProfileScreen collects the view
 * model's uiModel state and passes each field to the stateless UserProfileScreen.
 * UserProfileScreen lays the rows out in a scrolling column inside a scaffold with a back button,
 * with dividers between them. Tapping the Cookies row calls the view model's refreshCookies, and
 * any new value reaches the screen only through a later uiModel emission. Preview renders the
 * stateless screen with fixed sample values in the dark theme.
 */
package com.yahoo.mobile.client.android.twstock.developer

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.twstock.compose.theme.StockTheme
import com.yahoo.mobile.client.android.twstock.compose.ui.StockDivider
import com.yahoo.mobile.client.android.twstock.compose.ui.StockScaffold
import com.yahoo.mobile.client.android.twstock.compose.ui.StockTopAppBarNavigationIcon

/**
 * Draws one row with a title and an optional subtitle, and the whole row is the click target
 * through combinedClickable. The text column has weight 1f, so it takes all the width the padding
 * leaves. The row is at least 56dp tall, so a row with only a title still keeps a steady height.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun Item(
    title: String,
    subtitle: String? = null,
    onClick: () -> Unit = {},
    onLongClick: (String) -> Unit = {},
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .defaultMinSize(minHeight = 56.dp)
            .combinedClickable(
                onClick = onClick,
                // Long press hands the subtitle value over, if there is one
                onLongClick = {
                    subtitle?.let {
                        onLongClick(it)
                    }
                },
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
        ) {
            Text(
                text = title,
                modifier = Modifier.wrapContentHeight(),
                color = StockTheme.colors.textPrimary,
                textAlign = TextAlign.Start,
                style = StockTheme.typography.itemTitle,
            )
            // Both null and empty subtitles skip the second Text, which leaves only the title in
            // the row.
            if (subtitle?.isNotEmpty() == true) {
                Text(
                    text = subtitle,
                    modifier = Modifier.wrapContentHeight(),
                    color = StockTheme.colors.textSecondary,
                    textAlign = TextAlign.Start,
                    style = StockTheme.typography.itemSubtitle,
                )
            }
        }
    }
}

/**
 * Renders the stateless screen with fixed values so the layout can be checked without a view
 * model.
 */
@Preview(widthDp = 360)
@Composable
private fun Preview() {
    StockTheme(darkTheme = true) {
        UserProfileScreen(
            guid = "795",
            yid = "99999",
            appDeviceInfo = "com.example.stock/23.6.3-180 Android/Samsung SM-S928B 14",
            vipStatus = "平台永久免費會員",
            userAgent = "token=PLACEHOLDER; expires=Sat, 12-Nov-2022 10:51:01 GMT ; path=/ ; domain=.cdn.example",
            pushToken = "PUSH_TOKEN_PLACEHOLDER",
            embraceId = "-",
            cookies = "token=PLACEHOLDER; expires=Sat, 12-Nov-2022 10:51:01 GMT ; path=/ ; domain=.cdn.example",
            loginAccount = true,
            registerSymbols = "2881, 2888, 2890, 2891, 2002",
            onBackPress = {},
            onCookiesClick = {},
        )
    }
}

/**
 * Connects the Hilt-provided view model to the stateless screen. Each new uiModel value recomposes
 * the screen with the current fields.
 */
@Composable
fun DebugSettingsUserProfileScreen(
    viewModel: DebugSettingsUserProfileViewModel = hiltViewModel(),
    onBackPress: () -> Unit,
) {
    // Always uses the dark theme, whatever the system setting is.
    StockTheme(darkTheme = true) {
        // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED. The
        // by delegate makes each emission trigger a recomposition.
        val uiModel by viewModel.uiModel.collectAsStateWithLifecycle()

        UserProfileScreen(
            guid = uiModel.guid,
            yid = uiModel.yid,
            appDeviceInfo = uiModel.appDeviceInfo,
            vipStatus = uiModel.vipStatus,
            userAgent = uiModel.userAgent,
            pushToken = uiModel.pushToken,
            embraceId = uiModel.embraceId,
            cookies = uiModel.cookies,
            loginAccount = uiModel.isLoginAccount,
            registerSymbols = uiModel.registerSymbols,
            onBackPress = onBackPress,
            onCookiesClick = { viewModel.refreshCookies() },
        )
    }
}

/**
 * Shows every value as plain text. Each row's long press copies its own subtitle, and only the
 * Cookies row also reacts to a tap.
 */
@Suppress("SpellCheckingInspection")
@Composable
internal fun UserProfileScreen(
    guid: String,
    yid: String,
    appDeviceInfo: String,
    vipStatus: String,
    userAgent: String,
    pushToken: String,
    embraceId: String,
    cookies: String,
    loginAccount: Boolean,
    registerSymbols: String,
    onBackPress: () -> Unit,
    onCookiesClick: () -> Unit,
) {
    // Read once from the composition local, and shared by every row's long-press handler.
    val clipboardManager = LocalClipboardManager.current
    // The suffix is added only to the GUID and Cookies titles. For example, loginAccount = false
    // gives the title "GUID (App Instance Account)", while true leaves it as "GUID".
    val appInstanceAccountSuffix = if (loginAccount) {
        ""
    } else {
        " (App Instance Account)"
    }

    // Padding comes after verticalScroll, so the scaffold insets are applied inside the scrolling
    // content and scroll along with it, not around the viewport.
    StockScaffold(
        topBarTitle = "使用者資訊",
        navigationIcon = StockTopAppBarNavigationIcon.Back,
        onNavigationIconClick = onBackPress,
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(paddingValues),
        ) {
            Item(
                title = "GUID$appInstanceAccountSuffix",
                subtitle = guid,
                onLongClick = {
                    clipboardManager.setText(AnnotatedString(it))
                },
            )
            // A sideIndent of 0dp makes each divider span the full width between rows.
            StockDivider(sideIndent = 0.dp)
            Item(
                title = "YID",
                subtitle = yid,
                onLongClick = {
                    clipboardManager.setText(AnnotatedString(it))
                },
            )
            StockDivider(sideIndent = 0.dp)
            Item(
                title = "App/Device Version",
                subtitle = appDeviceInfo,
                onLongClick = {
                    clipboardManager.setText(AnnotatedString(it))
                },
            )
            StockDivider(sideIndent = 0.dp)
            Item(
                title = "Vip Status",
                subtitle = vipStatus,
                onLongClick = {
                    clipboardManager.setText(AnnotatedString(it))
                },
            )
            StockDivider(sideIndent = 0.dp)
            Item(
                title = "User-Agent",
                subtitle = userAgent,
                onLongClick = {
                    clipboardManager.setText(AnnotatedString(it))
                },
            )
            StockDivider(sideIndent = 0.dp)
            Item(
                title = "Push Token",
                subtitle = pushToken,
                onLongClick = {
                    clipboardManager.setText(AnnotatedString(it))
                },
            )
            StockDivider(sideIndent = 0.dp)
            Item(
                title = "Embrace Id",
                subtitle = embraceId,
                onLongClick = {
                    clipboardManager.setText(AnnotatedString(it))
                },
            )
            StockDivider(sideIndent = 0.dp)
            // This is the only row with an onClick. The other rows keep Item's default no-op, so
            // tapping them does nothing.
            Item(
                title = "Cookies$appInstanceAccountSuffix",
                subtitle = cookies,
                onClick = onCookiesClick,
                onLongClick = {
                    clipboardManager.setText(AnnotatedString(it))
                },
            )
            StockDivider(sideIndent = 0.dp)
            // The last row has no divider after it, so dividers appear only between rows.
            Item(
                title = "Register Symbols",
                subtitle = registerSymbols,
                onLongClick = {
                    clipboardManager.setText(AnnotatedString(it))
                },
            )
        }
    }
}
