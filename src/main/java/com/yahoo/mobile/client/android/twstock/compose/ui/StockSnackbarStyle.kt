/*
 * Lists the two visual styles a snackbar config can take.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

enum class StockSnackbarStyle {
    Success,
    Warning,
}
