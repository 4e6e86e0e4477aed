package com.yahoo.mobile.client.android.twstock.compose.ui

import androidx.annotation.DrawableRes

/**
 * One page of StockPopup: an optional image, a title, a description and one or two buttons.
 */
data class PopupItem(
    @DrawableRes val imageRes: Int?,
    val title: String,
    val description: String,
    val primaryButtonConfig: ButtonConfig,
    val secondaryButtonConfig: ButtonConfig? = null,
) {
    /**
     * A button's text, and the deep link that StockPopup hands back when it is tapped.
     */
    data class ButtonConfig(
        val text: String,
        val deeplink: String? = null,
    )
}
