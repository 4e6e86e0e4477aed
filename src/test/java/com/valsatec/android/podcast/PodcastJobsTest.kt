package com.valsatec.android.podcast

import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.model.PCTUserProfile
import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.model.FollowedItemInput
import com.valsatec.android.podcast.follow.repository.FollowRepository
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import podcastgateway.PodcastGatewayServer

@RunWith(RobolectricTestRunner::class)
class PodcastJobsTest {

    @Before
    fun runFollowsInline() {
        FollowRepository.coroutineDispatcher = Dispatchers.Unconfined
    }

    @Test
    fun followedPodcastIsKeptInTheFollowDatabase() = runBlocking {
        PCTSdk.setUser(PCTUserProfile("guid-1"))
        awaitTrue { PCTSdk.isUserLogin() }
        assertTrue(FollowRepository.createFollowedItem(FollowedItemInput("long-term", FollowType.PODCAST)))
        assertTrue(PodcastGatewayServer.isFollowed("long-term"))

        val following = FollowRepository.getMyFollowing(0, 10, types = listOf(FollowType.PODCAST))!!
        assertEquals(listOf("long-term"), following.items.map { it.id })
        val kept = FollowRepository.getLatestUpdatedFollowed(10, FollowType.PODCAST)
        kept.observeForever { }
        assertEquals(listOf("Long-Term Investing"), awaitValue { kept.value?.takeIf { it.isNotEmpty() } }.map { it.displayName })

        assertTrue(FollowRepository.deleteFollowedItem("long-term", FollowType.PODCAST))
        assertTrue(!PodcastGatewayServer.isFollowed("long-term"))
    }
}
