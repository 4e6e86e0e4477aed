/*
 * Wraps composable content in the Mbox theme. It picks the dark or light palette from
 * MboxEnvironment.themeConfig and exposes the tab, message, message-list and empty color groups,
 * the message and snackbar styles and the drawables through composition locals. It then applies
 * MdcTheme around the content.
 */
package com.yahoo.mobile.client.android.mbox.compose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import com.google.accompanist.themeadapter.material.MdcTheme
import com.yahoo.mobile.client.android.mbox.MboxEnvironment

/**
 * Common theme to be used across Mbox application's composable functions.
 *
 * @param darkTheme Whether the theme should use a dark color scheme (follows system by default.)
 * @param content Content of the @Composable function inside the theme.
 */
@Composable
internal fun MboxTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Each color group makes the same choice from darkTheme: true takes the dark palette and false
    // the light one, so all four groups always come from one palette.
    val tabColors = MboxEnvironment.themeConfig.colors.let {
        if (darkTheme) it.dark else it.light
    }.tab
    val messageColors = MboxEnvironment.themeConfig.colors.let {
        if (darkTheme) it.dark else it.light
    }.message
    val messageListColors = MboxEnvironment.themeConfig.colors.let {
        if (darkTheme) it.dark else it.light
    }.messageList
    val emptyColors = MboxEnvironment.themeConfig.colors.let {
        if (darkTheme) it.dark else it.light
    }.empty

    // MaterialTheme.colors.onBackground is read here, outside MdcTheme, so it comes from whatever
    // MaterialTheme encloses the caller.
    CompositionLocalProvider(
        LocalContentColor provides MaterialTheme.colors.onBackground,
        LocalMboxThemeTabColors provides tabColors,
        LocalMboxThemeMessageColors provides messageColors,
        LocalMboxThemeMessageListColors provides messageListColors,
        LocalMboxThemeEmptyColors provides emptyColors,
        LocalMboxThemeMessageStyle provides MboxEnvironment.themeConfig.styles.message,
        LocalMboxThemeSnackbarStyle provides MboxEnvironment.themeConfig.styles.snackbar,
        LocalMboxDrawables provides MboxEnvironment.themeConfig.drawables,
    ) {
        // MdcTheme builds MaterialTheme from the hosting Context's Material Components theme, so
        // content sees both it and the Mbox locals.
        MdcTheme {
            content()
        }
    }
}
