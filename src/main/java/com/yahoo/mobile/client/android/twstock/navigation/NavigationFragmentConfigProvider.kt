/*
 * Lets a fragment supply an optional toolbar setup and claim back presses.
 */
package com.yahoo.mobile.client.android.twstock.navigation

interface NavigationFragmentConfigProvider {
    val toolbarConfig: ToolbarConfig?

    /**
     * @return whether handle onBackPressed
     */
    fun onBackPressed(): Boolean
}
