package com.yahoo.mobile.client.android.twstock.navigation

import android.os.Bundle

/**
 * Inside this interface, the type parameter Tab shadows the navigation Tab enum.
 */
interface TabLayoutInterface<Tab : Any> {
    /**
     * Navigates to a specific tab in the tab layout.
     *
     * @param tab the tab to navigate to.
     * @param data optional data to be passed to the selected tab.
     */
    fun selectTab(tab: Tab, data: Bundle? = null)
}
