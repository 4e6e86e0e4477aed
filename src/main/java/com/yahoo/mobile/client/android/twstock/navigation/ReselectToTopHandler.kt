package com.yahoo.mobile.client.android.twstock.navigation

/**
 * Implemented by screens that react when their bottom navigation item is reselected.
 */
interface ReselectToTopHandler {

    /**
     * When bottomNavigation item is reselected
     */
    fun onNavigationReselected()
}
