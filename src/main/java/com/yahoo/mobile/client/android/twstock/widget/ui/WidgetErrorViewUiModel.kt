/*
 * Pairs an error message with an action label for a widget error view, with presets for general
 * and no-network failures.
 */
package com.yahoo.mobile.client.android.twstock.widget.ui

import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

data class WidgetErrorViewUiModel(
    val message: String,
    val actionText: String,
) {
    companion object {
        /**
         * Text is resolved once, when the companion object is initialized.
         */
        val default = WidgetErrorViewUiModel(
            message = string(R.string.error_other),
            actionText = string(R.string.error_action_refresh),
        )
        val network = WidgetErrorViewUiModel(
            message = string(R.string.error_no_network),
            actionText = string(R.string.error_action_set_network),
        )
    }
}
