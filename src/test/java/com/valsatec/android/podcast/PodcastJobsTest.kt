package com.valsatec.android.podcast

import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.model.PCTUserProfile
import com.valsatec.android.podcast.core.model.PCTDiscoverChannelModule
import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.model.FollowedItemInput
import com.valsatec.android.podcast.follow.repository.FollowRepository
import com.valsatec.android.podcast.service.rawdata.PodcastAPIClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import podcastgateway.PodcastGatewayServer

@RunWith(RobolectricTestRunner::class)
class PodcastJobsTest {

    @Before
    fun runFollowsInline() {
        FollowRepository.coroutineDispatcher = Dispatchers.Unconfined
    }

    @Test
    fun discoverListsThePodcastsAndOpensOne() = runBlocking {
        val modules = PCTSdk.dataApiClient!!.getDiscoverModule(0)
        val channel = modules.filterIsInstance<PCTDiscoverChannelModule>().single()
        assertEquals(listOf("Market Daily", "Long-Term Investing"), channel.podcastList.map { it.title })

        val opened = PodcastAPIClient.getPodcast(channel.podcastList.first().id)
        assertEquals(listOf("Market Daily 1", "Market Daily 2", "Market Daily 3"), opened.episodesResult!!.episodes.map { it.title })
    }

    @Test
    fun followedPodcastIsKeptInTheFollowDatabase() = runBlocking {
        PCTSdk.setUser(PCTUserProfile("guid-1"))
        ShadowLooper.idleMainLooper()
        assertTrue(FollowRepository.createFollowedItem(FollowedItemInput("long-term", FollowType.PODCAST)))
        assertTrue(PodcastGatewayServer.isFollowed("long-term"))

        val following = FollowRepository.getMyFollowing(0, 10, types = listOf(FollowType.PODCAST))!!
        assertEquals(listOf("long-term"), following.items.map { it.id })
        val kept = FollowRepository.getLatestUpdatedFollowed(10, FollowType.PODCAST)
        kept.observeForever { }
        for (attempt in 1..50) {
            ShadowLooper.idleMainLooper()
            if (kept.value != null) break
            Thread.sleep(50)
        }
        assertEquals(listOf("Long-Term Investing"), kept.value!!.map { it.displayName })

        assertTrue(FollowRepository.deleteFollowedItem("long-term", FollowType.PODCAST))
        assertTrue(!PodcastGatewayServer.isFollowed("long-term"))
    }
}
