/*
 * Wraps StockSnackbar in a composable lambda that takes a snackbar host state and an optional
 * config.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

internal val stockSnackbarContent: @Composable (SnackbarHostState, StockSnackbarConfig?) -> Unit = { snackbarHostState, config ->
    config?.let {
        StockSnackbar(snackbarHostState = snackbarHostState, config = it)
    }
}
