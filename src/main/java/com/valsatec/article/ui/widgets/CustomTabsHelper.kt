package com.valsatec.article.ui.widgets

import android.content.Context
import androidx.browser.customtabs.CustomTabsClient

/**
 * Finds the browser that opens links in a custom tab: the default browser when it supports custom
 * tabs, else another installed one that does; null when none does.
 */
internal object CustomTabsHelper {
    fun getPackageNameToUse(context: Context): String? = CustomTabsClient.getPackageName(context, null)
}
