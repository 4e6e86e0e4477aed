/*
 * Bundles what one snackbar needs: style, message and an action that defaults to IconAction(). The
 * timestamp is taken from now() at construction, so two configs with equal content still differ in
 * equality.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

import com.yahoo.mobile.client.android.twstock.util.now

data class StockSnackbarConfig(
    val style: StockSnackbarStyle,
    val message: String,
    val action: StockSnackbarAction = StockSnackbarAction.IconAction(),
    val icon: Int? = null,
    val timestamp: String = now(),
    val meta: Map<String, Any> = emptyMap(),
)
