/*
 * Wraps a Context in the table theme taken from the ysTableStyle attribute, or in the fixed
 * YSTableTheme as a fallback.
 */
package com.yahoo.mobile.client.android.twstock.ui.theme

import android.content.Context
import androidx.appcompat.view.ContextThemeWrapper
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.ThemedContextFactory
import com.yahoo.mobile.client.android.twstock.ui.R

/**
 * Provide a [ContextThemeWrapper] with the Depend on [ysTableStyle] attribute.
 */
fun Context.withYsTableStyle(forceThemeId: Int? = null): ContextThemeWrapper {
    // Any exception from building the themed context, or a null result, falls back to the fixed
    // style.
    return runCatching {
        ThemedContextFactory(this, R.attr.ysTableStyle, forceThemeId).create()
    }.getOrNull() ?: ContextThemeWrapper(this, R.style.YSTableTheme)
}
