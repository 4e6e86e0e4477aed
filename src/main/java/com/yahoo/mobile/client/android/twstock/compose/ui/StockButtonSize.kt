/*
 * Four button size presets, each giving a height, text size, icon size and horizontal padding as
 * plain Ints.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

enum class StockButtonSize(val height: Int, val textSize: Int, val iconSize: Int, val horizontalPadding: Int) {
    Large(44, 18, 22, 32),
    Medium(36, 16, 20, 24),
    Small(28, 14, 18, 16),
    XSmall(24, 12, 12, 16)
}
