package com.yahoo.mobile.client.android.twstock.more

import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.model.AppConfig
import java.lang.ref.WeakReference
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The More tab's list: a campaign banner of the app config leads it while the campaign runs. */
@RunWith(RobolectricTestRunner::class)
class MoreCampaignTest {

    private fun campaign(start: Instant, end: Instant) =
        AppConfig(campaign = AppConfig.Campaign("https://example.invalid/", "Campaign", start.toString(), end.toString(), null))

    @Test
    fun aRunningCampaignLeadsTheListAndAnEndedOneIsLeftOut() {
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
        val now = Instant.now()
        val running = MoreViewModel(campaign(now.minusSeconds(3600), now.plusSeconds(3600))).items.value
        assertEquals(MoreListItem.Campaign::class.java, running.first().javaClass)
        assertTrue(running.contains(MoreListItem.intlMarket))

        val ended = MoreViewModel(campaign(now.minusSeconds(7200), now.minusSeconds(3600))).items.value
        assertTrue(ended.none { it is MoreListItem.Campaign })
        assertEquals(running.size - 1, ended.size)
    }
}
