/*
 * Reads a ScreenerTab from the fragment's arguments under key and falls back to default. If the
 * argument is missing or not a ScreenerTab and default is null, it throws IllegalArgumentException
 * naming the key.
 */
package com.yahoo.mobile.client.android.twstock.screener

import androidx.fragment.app.Fragment

private class ScreenerTabExtraProvider(
    private val fragment: Fragment,
    private val key: String,
    private val default: ScreenerFragment.ScreenerTab?,
) : () -> ScreenerFragment.ScreenerTab {
    override fun invoke(): ScreenerFragment.ScreenerTab {
        val arg = fragment.arguments?.get(key) as? ScreenerFragment.ScreenerTab
        return arg ?: default ?: throw IllegalArgumentException(key)
    }
}
