package com.valsatec.android.podcast

import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.valsatec.android.podcast.core.PCTSdk
import com.valsatec.android.podcast.core.model.PCTUserProfile
import com.valsatec.android.podcast.follow.model.FollowType
import com.valsatec.android.podcast.follow.model.FollowedItemInput
import com.valsatec.android.podcast.follow.db.FollowState
import com.valsatec.android.podcast.follow.myfollow.MyFollowActivity
import com.valsatec.android.podcast.follow.repository.FollowRepository
import com.valsatec.android.podcast.follow.view.FollowButton
import com.valsatec.android.podcast.ui.common.activity.PCTActivity
import com.valsatec.android.podcast.ui.discover.fragment.DiscoverPageFragment
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.newslist.NewsFragment
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import podcastgateway.PodcastGatewayServer

@RunWith(RobolectricTestRunner::class)
class PodcastJobsTest {


    @Before
    fun runFollowsInline() {
        // With the Unconfined dispatcher, the repository's coroutines start on the calling thread
        // instead of a background pool.
        FollowRepository.coroutineDispatcher = Dispatchers.Unconfined
    }

    @Test
    fun followedPodcastIsKeptInTheFollowDatabase() = runBlocking {
        PCTSdk.setUser(PCTUserProfile("guid-1"))
        awaitTrue { PCTSdk.isUserLogin() }
        assertTrue(FollowRepository.createFollowedItem(FollowedItemInput("long-term", FollowType.PODCAST)))
        assertTrue(PodcastGatewayServer.isFollowed("long-term"))

        // The call must return a list, or the test fails on !!.
        val following = FollowRepository.getMyFollowing(0, 10, types = listOf(FollowType.PODCAST))!!
        assertEquals(listOf("long-term"), following.items.map { it.id })
        val kept = FollowRepository.getLatestUpdatedFollowed(10, FollowType.PODCAST)
        // An empty observer makes the LiveData active, so it produces values that awaitValue can
        // read.
        kept.observeForever { }
        // The wait ends only when the list has items, so an early empty value does not fail the
        // test.
        assertEquals(listOf("Long-Term Investing"), awaitValue { kept.value?.takeIf { it.isNotEmpty() } }.map { it.displayName })

        assertTrue(FollowRepository.deleteFollowedItem("long-term", FollowType.PODCAST))
        assertTrue(!PodcastGatewayServer.isFollowed("long-term"))
    }

    /** Taps the nearest clickable view under [root] that shows [text]. */
    private fun tap(root: View, text: String) =
        generateSequence(BackendTestSupport.viewsWithText(root, text).first()) { it.parent as? View }.first { it.isClickable }.performClick()

    @Test
    fun aShowFollowedOnItsPageIsListedUnderMyFollowsOfItsUserAlone() {
        SignedInBackend.start("alice")
        // The sign-in flow is finished by handing the account result to AccountHelper.
        AccountHelper.handleAccountListActivityResult(9000)
        awaitTrue { PCTSdk.isUserLogin() }
        BackendTestSupport.firstRunDone()
        // setup takes the main activity through create, start and resume, opened on the news link.
        val main = Robolectric.buildActivity(MainActivityV2::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("ytwstock://news"))).setup()
        val news = BackendTestSupport.await<NewsFragment>(main.get().supportFragmentManager)
        // Selecting the first tab brings in the discover page whose texts the test waits on.
        news.requireView().findViewById<TabLayout>(R.id.tl_fragment_news_tabs).getTabAt(0)!!.select()
        val discover = BackendTestSupport.await<DiscoverPageFragment>(news.childFragmentManager)
        // Waits until the discover page's visible texts satisfy done.
        fun discoverTexts(done: (List<String>) -> Boolean) = BackendTestSupport.awaitTexts(main.get().window.decorView, { discover.view }, done)
        discoverTexts { "Market Daily" in it }

        // the show's page: Follow follows, pressed again it unfollows, and again it follows
        val page = Robolectric.buildActivity(PCTActivity::class.java,
            BackendTestSupport.startedBy(PCTActivity::class.java) { tap(discover.requireView(), "Market Daily") })
        // The main activity is stopped before the show's page comes up, as it would be when
        // covered.
        main.pause().stop()
        page.setup()
        // Observing forever keeps the follow state live for the whole loop.
        val state = runBlocking { FollowRepository.getFollowItem("market-daily", FollowType.PODCAST) }.apply { observeForever { } }
        // The button is looked up again each time, so a rebuilt view is still found.
        fun button() = page.get().window.decorView.findViewById<FollowButton>(R.id.fb_follow)
        for (followed in listOf(true, false, true)) {
            // Each pass starts from the opposite of its goal. The first pass, aiming to follow,
            // waits for FollowState.FALSE, and the second waits for TRUE.
            awaitTrue { state.value?.isFollowed == (if (followed) FollowState.FALSE else FollowState.TRUE) }
            BackendTestSupport.settle()
            button().performClick()
            // The server's record for alice and the button's followed look must both match the
            // goal before the next press.
            awaitTrue { PodcastGatewayServer.isFollowed("market-daily", "alice") == followed && button().findViewById<View>(R.id.pct_follow_button_true).isShown == followed }
        }

        // back on the discover page, My follows lists it; See all opens the list of alice's follows
        page.pause().stop().destroy()
        // The main activity comes back to the front after the show's page is destroyed.
        main.restart().resume()
        discoverTexts { "My follows" in it }
        // The intent that See all starts is kept, so the follows list can be opened from it again
        // later.
        val seeAll = BackendTestSupport.startedBy(MyFollowActivity::class.java) { tap(discover.requireView(), "See all") }
        main.pause().stop()
        // Each call builds a new list activity from that intent, waits for done, and then destroys
        // the activity. Every check therefore sees freshly loaded data.
        fun follows(done: (List<String>) -> Boolean) = Robolectric.buildActivity(MyFollowActivity::class.java, seeAll).setup().apply {
            BackendTestSupport.awaitTexts(get().window.decorView, { get().window.decorView }, done)
        }.pause().stop().destroy()
        follows { "Market Daily" in it }

        // bob, signed in next, follows nothing
        SignedInBackend.start("bob")
        // bob's sign-in finishes the same way as alice's.
        AccountHelper.handleAccountListActivityResult(9000)
        follows { "You follow no podcasts yet" in it && "Market Daily" !in it }
    }
}
