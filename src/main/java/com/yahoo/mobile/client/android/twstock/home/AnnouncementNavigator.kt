/*
 * Parses an announcement URL into a command and runs it through the fragment's activity, if that
 * activity is a Navigator.
 */
package com.yahoo.mobile.client.android.twstock.home

import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.util.DeeplinkHelper

/**
 * Executes the deeplink of an [SystemAnnouncement] composable item.
 */
internal class AnnouncementNavigator(
    private val url: String,
    private val fragment: HomeFragment
) {
    suspend fun navigate() {
        // A null parse result ends navigation quietly.
        val command = DeeplinkHelper.parse(url) ?: return
        (fragment.activity as? Navigator)?.execute(command)
    }
}
