package com.valsatec.android.podcast

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.valsatec.android.podcast.all.PCTSdkInitializer
import com.valsatec.android.podcast.core.PCTAccountDelegate
import com.valsatec.android.podcast.core.PCTClickDelegate
import com.valsatec.android.podcast.core.PCTImageLoader
import com.valsatec.android.podcast.core.PCTNetworkConfig
import com.valsatec.android.podcast.core.PCTResourcesConfig
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.PCTToastMessageDelegate
import com.valsatec.android.podcast.core.PCTTrackingDelegate
import com.valsatec.android.podcast.core.model.PCTRegion
import com.valsatec.android.podcast.core.model.PCTUserProfile
import com.valsatec.android.podcast.core.model.PCTDiscoverChannelModule
import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.model.FollowedItemInput
import com.valsatec.android.podcast.follow.repository.FollowRepository
import com.valsatec.android.podcast.service.rawdata.PodcastAPIClient
import com.valsatec.android.podcast.core.PCTViewFactory
import com.yahoo.mobile.client.android.twstock.podcast.YSPCTEmptyView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import podcastgateway.PodcastGatewayServer

@RunWith(RobolectricTestRunner::class)
class PodcastJobsTest {

    @Before
    fun initSdk() {
        val context = RuntimeEnvironment.getApplication()
        val host = PodcastGatewayServer.start()
        FollowRepository.coroutineDispatcher = Dispatchers.Unconfined
        PCTSdkInitializer().init(
            application = context,
            pctNetworkConfig = PCTNetworkConfig("test", host, "podcast"),
            pctImageLoader = object : PCTImageLoader {
                override fun loadImage(url: String?, imageView: ImageView?, cornerRadius: Float?, defaultDrawable: Drawable?, listener: PCTImageLoader.StatusListener?) {}
            },
            pctClickDelegate = object : PCTClickDelegate {
                override fun onPlayClick(callback: (Boolean) -> Unit) = callback(true)
                override fun onLinkClick(url: String) {}
                override fun onShareEpisodeClick(podcastId: String, podcastTitle: String, episodeId: String, episodeTitle: String) {}
                override fun onSharePodcastClick(podcastId: String, podcastTitle: String) {}
            },
            pctResourcesConfig = PCTResourcesConfig(0, 0),
            toastMessageDelegate = object : PCTToastMessageDelegate {
                override fun showToastMessage(context: Context, animationAnchorView: View, type: PCTToastMessageDelegate.Type, toastInfo: PCTToastMessageDelegate.ToastInfo) {}
            },
            pctViewFactory = object : PCTViewFactory {
                override fun createEmptyView(context: Context) = YSPCTEmptyView(context)
            },
            pctTrackingDelegate = object : PCTTrackingDelegate {
                override fun logEvent(name: String, fromUser: Boolean, spaceId: Long, params: Map<String, Any>) {}
                override fun logScreenView(name: String, fromUser: Boolean, spaceId: Long, params: Map<String, Any>) {}
                override fun getSpaceIdMap() = emptyMap<com.valsatec.android.podcast.core.utils.tracking.PCTScreenName, Long>()
            },
            pctAccountDelegate = object : PCTAccountDelegate {
                override fun requestLogin(context: Context) {}
            },
            pctCookiesProvider = { emptyList() },
            region = PCTRegion.TW
        )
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
