package com.yahoo.mobile.client.android.twstock.portfolio.customView

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

/**
 * Effect block that focuses the name input when a new custom view is created
 * and custom views are enabled.
 */
internal fun requestNameFocusOnCreate(
    customViewEnabled: Boolean,
    isCreateMode: Boolean,
    focusRequester: FocusRequester,
): suspend CoroutineScope.() -> Unit = {
    if (customViewEnabled && isCreateMode) {
        // Runs only when creating a new view with custom views enabled; editing leaves focus
        // unchanged.
        focusRequester.requestFocus()
    }
}
