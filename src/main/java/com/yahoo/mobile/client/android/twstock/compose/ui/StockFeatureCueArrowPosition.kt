/*
 * Six arrow positions for a feature cue, where isOnTop holds for the three Top ones.
 */
package com.yahoo.mobile.client.android.twstock.compose.ui

enum class StockFeatureCueArrowPosition {
    TopLeft, TopCenter, TopRight,
    BottomLeft, BottomCenter, BottomRight;

    fun isOnTop() = this == TopLeft || this == TopCenter || this == TopRight
}
