/*
 * Answers the podcast SDK's click callbacks. Playback waits on login, links open in a Chrome
 * custom tab from the stored Context, and share clicks are ignored.
 */
package com.yahoo.mobile.client.android.twstock.podcast

import android.content.Context
import com.valsatec.android.podcast.core.PCTClickDelegate
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.util.launchChromeTabsIntent

internal class PodcastClickDelegate(
    private val context: Context
) : PCTClickDelegate {

    override fun onPlayClick(callback: (Boolean) -> Unit) {
        // When logged out, login is requested and this callback is not called, so playback goes
        // ahead only through callback(true).
        if (!AccountHelper.isUserLoggedIn()) {
            AccountHelper.requestLogin()
        } else {
            callback(true)
        }
    }

    override fun onLinkClick(url: String) {
        context.launchChromeTabsIntent(url)
    }

    override fun onShareEpisodeClick(podcastId: String, podcastTitle: String, episodeId: String, episodeTitle: String) {
        // no share feature
    }

    override fun onSharePodcastClick(podcastId: String, podcastTitle: String) {
        // no share feature
    }
}
