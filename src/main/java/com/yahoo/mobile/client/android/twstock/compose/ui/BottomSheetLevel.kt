/*
 * Lists four bottom sheet levels, declared from fully expanded to hidden.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

internal enum class BottomSheetLevel {
    Expand,
    Middle,
    Collapse,
    Hide
}
