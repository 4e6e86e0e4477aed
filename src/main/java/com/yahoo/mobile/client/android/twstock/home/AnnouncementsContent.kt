/*
 * Renders the home view model's announcements and wires each tap to tracking and navigation. A tap
 * logs an AnnouncementTap event, then launches an AnnouncementNavigator in the composition's
 * coroutine scope, because navigate suspends.
 */
package com.yahoo.mobile.client.android.twstock.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.yahoo.mobile.client.android.twstock.tracking.Tracker
import com.yahoo.mobile.client.android.twstock.tracking.events.AnnouncementTap
import kotlinx.coroutines.launch

internal class AnnouncementsContent(
    private val fragment: HomeFragment,
) {
    @Composable
    fun Content() {
        val announcements =
            fragment.homeViewModel.announcements.collectAsStateWithLifecycle()
        val coroutineScope = rememberCoroutineScope()
        // Keyed on the scope and fragment, so the same lambda is reused across recompositions
        // unless either changes.
        val onClick = remember(coroutineScope, fragment) {
            { title: String, url: String ->
                Tracker.logEvent(AnnouncementTap.create(title))
                coroutineScope.launch {
                    val navigator = AnnouncementNavigator(url, fragment)
                    navigator.navigate()
                }
                // Makes the lambda's type (String, String) -> Unit instead of returning the
                // launched Job.
                Unit
            }
        }
        SystemAnnouncement(announcements.value, onClick)
    }
}
