/*
 * Wraps composable content in the app theme: it picks light or dark colors and hands colors,
 * typography, the default text style and a shared snackbar host to all descendants through
 * composition locals.
 */
package com.yahoo.mobile.client.android.twstock.compose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember

/**
 * Has no default value, so reading it with no StockTheme above throws an error.
 */
val LocalSnackbarHostState = compositionLocalOf<SnackbarHostState> { error("No Snackbar Host State") }

@Composable
fun StockTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val colors = when (darkTheme) {
        true -> StockDarkColors
        false -> StockLightColors
    }
    val typography = StockTypography()
    // Remembered so the same snackbar host instance is kept across recompositions.
    val snackbarHostState = remember { SnackbarHostState() }
    CompositionLocalProvider(
        LocalColors provides colors,
        LocalTypography provides typography,
        LocalTextStyle provides typography.normal,
        LocalSnackbarHostState provides snackbarHostState,
        content = content
    )
}
