/*
 * Kotlin entry points that turn a string or a StockSnackbarConfig into a call to
 * SnackbarUtils.show, so plain strings and Compose-side snackbar configs share one toast path.
 */
@file:JvmName("SnackbarUtilsKt")

package com.yahoo.mobile.client.android.twstock.util

import android.view.View
import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarAction
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarConfig
import com.yahoo.mobile.client.android.twstock.compose.ui.StockSnackbarStyle
import kotlin.jvm.JvmOverloads

/**
 * JvmOverloads generates Java overloads for the trailing defaults, and the receiver string becomes
 * the message.
 */
@JvmOverloads
fun String.showSnackbar(
    parent: View,
    type: SnackbarUtils.SnackbarType = SnackbarUtils.SnackbarType.Success,
    @DrawableRes icon: Int = type.defaultIcon,
    textAction: String? = null,
    onActionClick: (() -> Unit)? = null,
    hasBottomNavigation: Boolean = true,
    isLandscape: Boolean = false,
    isBottomSheet: Boolean = false
) {
    SnackbarUtils.show(
        parent = parent,
        message = this,
        type = type,
        icon = icon,
        textAction = textAction,
        onActionClick = onActionClick,
        hasBottomNavigation = hasBottomNavigation,
        isLandscape = isLandscape,
        isBottomSheet = isBottomSheet
    )
}

fun StockSnackbarConfig.showSnackbar(
    parent: View, onActionClick: () -> Unit
) {
    // Warning maps to the Error type, so it takes the Error style and, when the config has no icon
    // of its own, the Error default icon.
    val type = when (this.style) {
        StockSnackbarStyle.Success -> SnackbarUtils.SnackbarType.Success
        StockSnackbarStyle.Warning -> SnackbarUtils.SnackbarType.Error
    }
    // Only a Text action supplies a label. Any other action gives null, so SnackbarUtils shows the
    // close icon and never calls onActionClick. The navigation, landscape and bottom-sheet flags
    // stay at their defaults, so the margin is computed for a portrait screen with bottom
    // navigation.
    this.message.showSnackbar(
        parent, type,
        this.icon ?: type.defaultIcon,
        (this.action as? StockSnackbarAction.Text)?.text, onActionClick
    )
}
