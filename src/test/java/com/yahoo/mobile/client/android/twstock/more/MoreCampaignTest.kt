/*
 * Builds MoreViewModel from two configs and checks where the campaign item goes. With the config
 * the API serves, the campaign leads the list and the international market row is present. With a
 * campaign that ended an hour ago, the campaign item is left out and the list is exactly one item
 * shorter.
 */
package com.yahoo.mobile.client.android.twstock.more

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.model.AppConfig
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import java.lang.ref.WeakReference
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The More tab's list: the campaign banner of the served app config leads it while the campaign runs. */
@RunWith(RobolectricTestRunner::class)
class MoreCampaignTest {

    /**
     * Returns a config whose campaign runs from start to end, both written as ISO-8601 instants.
     */
    private fun campaign(start: Instant, end: Instant) =
        AppConfig(campaign = AppConfig.Campaign("https://example.invalid/", "Campaign", start.toString(), end.toString(), null))

    @Test
    fun aRunningCampaignLeadsTheListAndAnEndedOneIsLeftOut() {
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
        val now = Instant.now()
        val served = runBlocking { ApiClient.getConfig() }
        val running = MoreViewModel(served).items.value
        assertEquals(served.campaign, (running.first() as MoreListItem.Campaign).campaign)
        assertTrue(running.contains(MoreListItem.intlMarket))

        // The window runs from two hours ago to one hour ago, so it lies wholly in the past.
        val ended = MoreViewModel(campaign(now.minusSeconds(7200), now.minusSeconds(3600))).items.value
        assertTrue(ended.none { it is MoreListItem.Campaign })
        assertEquals(running.size - 1, ended.size)
    }
}
