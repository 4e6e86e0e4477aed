/*
 * Drives the article screen under Robolectric from each way it can be opened and checks what the
 * screen renders: a deep link through the launcher, a single uuid, a list of uuids for the pager,
 * and a story URL. Story text is found by two walks over the view tree. SemanticsTestSupport
 * collects the visible texts, and bodies reads the HTML each WebView was last given through its
 * shadow. Loading is asynchronous, so most checks poll with awaitTrue or awaitValue. The lightbox
 * tests move the article's controller through pause and stop by hand, in the order the system uses
 * when one activity covers another, because Robolectric only records a started activity.
 */
package com.yahoo.mobile.client.android.twstock.article

import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import com.dratemex.mobile.client.android.player.ui.ControlsLayout
import com.dratemex.mobile.client.android.player.ui.PlayPauseControlView
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.valsatec.article.ui.enums.FontSize
import com.valsatec.article.ui.fragment.BottomFontSheetFragment
import com.valsatec.article.ui.slideshow.carousel.ArticleCarouselView
import com.valsatec.article.ui.slideshow.lightbox.ui.ImageLightboxActivity
import com.valsatec.article.ui.utils.PreferenceUtils
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.article.tickermodule.ArticleTickerModuleView
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.find
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.findOf
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.scrolledOnScreen
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.viewsWithText
import com.yahoo.mobile.client.android.yvideosdk.ui.extension.LightBoxActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSeekBar

/**
 * An article link opens the article screen, which reads the story from the content gateway (the
 * back-end stand-in that the application started) and shows its title and body.
 */
@RunWith(RobolectricTestRunner::class)
class StockArticleActivityTest {

    /** The pages that the web views under [view] hold. */
    private fun bodies(view: View): List<String> = when (view) {
        is WebView -> listOfNotNull(shadowOf(view).lastLoadDataWithBaseURL?.data)
        is ViewGroup -> (0 until view.childCount).flatMap { bodies(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Waits until the screen shows the story's title and a body holding [bodyText], and [also]. */
    private fun assertShowsStory(activity: StockArticleActivity, title: String, bodyText: String, vararg also: String) {
        // The check is retried until it holds, because the story arrives asynchronously. The title
        // must be a visible text, the body text only has to appear inside some WebView's loaded
        // HTML, and each extra text in also must be visible. With no extra texts, containsAll of
        // an empty list is true, so only the title and body are checked.
        awaitTrue {
            val texts = SemanticsTestSupport.texts(activity.window.decorView)
            title in texts && bodies(activity.window.decorView).any { bodyText in it } && texts.containsAll(also.toList())
        }
    }

    /**
     * setup runs create, start and resume and returns the instance, without making the window
     * visible; tests that need drawing build their own controller with visible().
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(StockArticleActivity::class.java, intent).setup().get()

    /** The engagement bar's icon [id], once the bar and the icon are seen on the screen, as a user taps it. */
    private fun shownIcon(activity: StockArticleActivity, id: Int): View {
        // The bar must be shown before the icon is looked up.
        assertTrue(activity.findViewById<View>(R.id.article_ui_sdk_engagement_bar).isShown)
        // isShown can be true for a view that is clipped or scrolled away, so getGlobalVisibleRect
        // must also report a visible area, as a real tap would need.
        return activity.findViewById<View>(id).also { assertTrue(it.isShown && it.getGlobalVisibleRect(Rect())) }
    }

    @Test
    fun anArticleLinkShowsTheStorysTitleBodyAndRelatedStories() {
        // the launcher screen takes the link and starts the article screen, as the system then does
        val activity = open(BackendTestSupport.startedBy(StockArticleActivity::class.java) { BackendTestSupport.openLink("ytwstock://article/c1a1e7b2-0001-4a10-9a01-000000000001") })

        // Besides the title and body, a related story's title must be visible, which ties the
        // related-stories module to the same load.
        assertShowsStory(activity, "台積電法說會在即 法人看好先進製程需求", "法人預期營收維持成長", "鴻海電動車布局加速 新車款發表")

        // the page scrolls down to the story's ticker module and on to its related stories
        val root = activity.window.decorView as ViewGroup
        // whole = false accepts a view that is only partly on screen after scrolling; the ticker
        // module is checked before the related story.
        assertTrue(scrolledOnScreen(root.findOf(ArticleTickerModuleView::class.java)!!, whole = false))
        assertTrue(scrolledOnScreen(viewsWithText(root, "鴻海電動車布局加速 新車款發表").first(), whole = false))
    }

    @Test
    fun aLinkToAnUnknownStoryShowsTheErrorMessageAndItsTryAgainButton() {
        // The back end has no story for this uuid, so the load fails and the error view replaces
        // the story.
        val root = open(StockArticleActivity.createIntent("c1a1e7b2-0001-4a10-9a01-000000009999", true)).window.decorView as ViewGroup
        // The button is awaited because it appears only after the failed load; the message view is
        // then read without waiting.
        val tryAgain = awaitValue { root.findViewById<TextView>(R.id.article_ui_sdk_error_message_button)?.takeIf { it.isShown } }
        val message = root.findViewById<TextView>(R.id.article_ui_sdk_error_message_text_view)
        // Both texts are compared in one list so that a failure shows the pair, button first and
        // message second.
        assertEquals(listOf("Try again", "Couldn't load the article. Check your connection and try again."), listOf(tryAgain, message).map { it.text.toString() })
        // the message, then a button below it
        assertTrue(tryAgain is Button && tryAgain.top >= message.bottom)
        // nothing drawn after the message covers it: the engagement bar stands below it
        assertTrue(tryAgain.getGlobalVisibleRect(Rect()) && !Rect().also(tryAgain::getGlobalVisibleRect).intersect(Rect().also(root.findViewById<View>(R.id.article_ui_sdk_engagement_bar)::getGlobalVisibleRect)))
        // with no story bound, the bar shows none of its icons
        assertTrue(listOf(R.id.article_ui_sdk_engagement_bar_img_font_size_icon, R.id.article_ui_sdk_engagement_bar_img_font_size_icon_right, R.id.article_ui_sdk_engagement_bar_twitter_icon, R.id.article_ui_sdk_engagement_bar_link_icon, R.id.article_ui_sdk_engagement_bar_share_icon).none { root.findViewById<View>(it).isShown })
    }

    @Test
    fun aStorysUrlShowsTheStory() {
        // The URL is built from the back end server's base address, kept in a system property; the
        // base must end with a slash for this concatenation to form a path.
        val url = System.getProperty(BackendServer.PROPERTY) + "backend/news/c1a1e7b2-0003-4a10-9a01-000000000003.html"

        // createIntentByUrl opens the story by its address rather than its uuid, and the same
        // title and body check applies.
        assertShowsStory(open(StockArticleActivity.createIntentByUrl(url, true)), "聯發科新一代旗艦晶片出貨 手機品牌陸續採用", "出貨量優於預期")
    }

    @Test
    fun swipingToTheNextArticleLoadsTheOneAfterIt() {
        // Three uuids opened at index 0, so the first is shown and the pager holds the other two.
        val uuids = listOf("c1a1e7b2-0004-4a10-9a01-000000000004", "c1a1e7b2-0006-4a10-9a01-000000000006", "c1a1e7b2-0007-4a10-9a01-000000000007")
        val activity = open(StockArticleActivity.createIntent(uuids, 0, true))
        assertShowsStory(activity, "金控獲利創新高 股利政策受矚目", "市場期待配息提升")

        // Depth-first search for the first ViewPager2 under a view; the !! below fails the test if
        // the screen has none.
        fun pager(view: View): ViewPager2? = view as? ViewPager2 ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { pager(group.getChildAt(it)) } }
        // Setting currentItem moves the pager to the second article, index 1, as a swipe would.
        pager(activity.window.decorView)!!.currentItem = 1

        // The pager keeps one article loaded on each side of the one shown.
        assertShowsStory(activity, "被動元件報價回升 國巨營運看俏", "國巨第四季營收可望成長")
    }

    @Test
    fun sharingTheStorySendsItsTitleAndLink() {
        val uuid = "c1a1e7b2-0008-4a10-9a01-000000000008"
        val activity = open(StockArticleActivity.createIntent(uuid, true))
        assertShowsStory(activity, "央行理監事會維持利率不變", "維持政策利率")

        // The tap starts a chooser activity, which Robolectric records instead of launching.
        shownIcon(activity, R.id.article_ui_sdk_engagement_bar_share_icon).performClick()

        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The chooser wraps the actual send intent in EXTRA_INTENT; the !! fails the test if no
        // wrapped intent is there.
        val sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        // The shared text is the title, a newline, then the story's URL under the same base
        // address that aStorysUrlShowsTheStory uses.
        assertEquals("央行理監事會維持利率不變\n${System.getProperty(BackendServer.PROPERTY)}backend/news/$uuid.html", sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun theLargestFontSizeChosenOnTheFontSheetZoomsTheStorysBody() {
        val activity = open(StockArticleActivity.createIntent("c1a1e7b2-0008-4a10-9a01-000000000008", true))
        assertShowsStory(activity, "央行理監事會維持利率不變", "維持政策利率")

        // The right-hand font size icon is the one tapped; the bar also has a separate left one.
        shownIcon(activity, R.id.article_ui_sdk_engagement_bar_img_font_size_icon_right).performClick()
        // Idling the main looper lets the transaction that adds the font sheet run before the
        // sheet is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("BottomFontSheetFragment") as BottomFontSheetFragment
        val seekBar = sheet.requireView().findViewById<SeekBar>(R.id.seekbar_view)
        // Setting progress in code does not end a drag, so onStopTrackingTouch is called by hand
        // on the listener that the shadow holds, which applies the chosen size.
        seekBar.progress = seekBar.max
        Shadow.extract<ShadowSeekBar>(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)

        // Collects every WebView under a view; single then requires exactly one whose loaded HTML
        // holds the body text, and fails on zero or several.
        fun webViews(view: View): List<WebView> = (view as? WebView)?.let(::listOf)
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { webViews(group.getChildAt(it)) } }.orEmpty()
        val body = webViews(activity.window.decorView).single { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("維持政策利率") == true }
        // With the seek bar at its maximum, the body's WebView settings are expected to carry a
        // text zoom of 150.
        assertEquals(150, body.settings.textZoom)
    }

    @Test
    @Config(fontScale = 0.85f)
    fun aStoryShownAtTheSmallSystemFontAfterAFontSizeWasChosenKeepsItsBodyFontSized() {
        // The font size is stored before the activity opens, so the screen reads it at start,
        // while the Config annotation sets the system font scale below 1.
        PreferenceUtils.setFontSize(RuntimeEnvironment.getApplication(), FontSize.LARGE)
        val activity = open(StockArticleActivity.createIntent("c1a1e7b2-0008-4a10-9a01-000000000008", true))
        assertShowsStory(activity, "央行理監事會維持利率不變", "維持政策利率")

        fun webViews(view: View): List<WebView> = (view as? WebView)?.let(::listOf)
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { webViews(group.getChildAt(it)) } }.orEmpty()
        val body = webViews(activity.window.decorView).single { shadowOf(it).lastLoadDataWithBaseURL?.data?.contains("維持政策利率") == true }
        // Reporting progress 100 through the chrome client makes the page look finished, which is
        // the point at which the font size is expected to reach the settings.
        shadowOf(body).webChromeClient.onProgressChanged(body, 100)
        assertEquals(14, body.settings.defaultFontSize)
    }

    @Test
    fun aVideoStorysPlayerOpensTheLightboxWhosePlayControlPlaysTheVideoToItsEnd() {
        val intent = StockArticleActivity.createIntent("c1a1e7b2-0002-4a10-9a01-000000000002", true)
        // visible() attaches the window so the player view can lay out and play; the controller is
        // kept to drive the article's lifecycle later.
        val article = Robolectric.buildActivity(StockArticleActivity::class.java, intent).setup().visible()
        val activity = article.get()
        // A PlayerView counts only once its player has a current media item, meaning a video was
        // bound, not just that the view exists.
        val articlePlayer = awaitValue { (activity.window.decorView as ViewGroup).findOf(PlayerView::class.java)?.takeIf { it.player?.currentMediaItem != null } }

        // a tap on the story's player opens the lightbox, which pauses and stops the article beneath it
        articlePlayer.performClick()
        // Robolectric only records the lightbox intent. The test therefore pauses the article,
        // builds the lightbox from that intent, and then stops the article.
        article.pause()
        val lightBox = Robolectric.buildActivity(LightBoxActivity::class.java, shadowOf(activity).nextStartedActivity).setup().visible().get()
        article.stop()
        val playerView = awaitValue { (lightBox.window.decorView as ViewGroup).findOf(PlayerView::class.java)?.takeIf { it.player?.currentMediaItem != null } }
        val player = playerView.player!!
        // it took the story's player over: the story's view, stopped beneath, no longer holds it
        assertEquals(null, articlePlayer.player)
        // The listener sets this flag when playback completes, and the wait below polls it.
        var completed = false
        player.addPlaybackEventListener(object : PlaybackEventListener.Base() {
            override fun onPlayComplete() { completed = true }
        })
        // a tap on the video shows the player's controls; its play control plays the video
        playerView.find<ControlsLayout>().performClick()
        playerView.find<PlayPauseControlView>().performClick()
        // takeIf gives null while completed is false, so the wait keeps polling until the video
        // has played through.
        awaitValue { completed.takeIf { it } }
        // At completion the position should equal the duration, so a player that stops early fails
        // here.
        assertEquals(player.durationMs, player.currentPositionMs)
    }

    @Test
    fun tappingASlideOfTheStorysSlideshowOpensTheLightboxOnThatImage() {
        // visible() lets the carousel and its RecyclerView lay out and create their view holders.
        val article = Robolectric.buildActivity(StockArticleActivity::class.java, StockArticleActivity.createIntent("c1a1e7b2-0013-4a10-9a01-000000000013", true)).setup().visible()
        val root = article.get().window.decorView as ViewGroup
        // A lambda, so that each wait looks the ticker module up again, including after the
        // article is restarted.
        val stocksRow = { root.findOf(ArticleTickerModuleView::class.java) }
        // The stocks row must list 3711 before the carousel is checked, so the first quote lookup
        // has answered.
        BackendTestSupport.awaitTexts(root, stocksRow) { "3711" in it }
        val carousel = awaitValue { root.findOf(ArticleCarouselView::class.java)?.takeIf { it.isShown } }
        assertTrue(scrolledOnScreen(carousel, whole = false))
        // The first slide's view holder exists only once the RecyclerView has laid out position 0,
        // and awaitValue retries until it has.
        val firstSlide = awaitValue { carousel.find<RecyclerView>().findViewHolderForAdapterPosition(0)?.itemView }

        // the slideshow looked at twice: the lightbox opens over the article, which it pauses and stops, on the slide
        // tapped; its back control closes it, and the article comes back beneath it
        repeat(2) {
            // startedBy returns the intent that the click starts, which is then used to build the
            // lightbox by hand.
            val intent = BackendTestSupport.startedBy(ImageLightboxActivity::class.java) { firstSlide.performClick() }
            article.pause()
            val lightbox = Robolectric.buildActivity(ImageLightboxActivity::class.java, intent).setup().visible()
            article.stop()
            // The caption must be the first slide's, which shows the lightbox opened on the image
            // that was tapped.
            awaitTrue { lightbox.get().findViewById<TextView>(R.id.article_ui_sdk_lightbox_caption).text.toString() == "日月光投控高雄廠區" }
            lightbox.get().findViewById<View>(R.id.article_ui_sdk_lightbox_back_button).performClick()
            // The back button only finishes the lightbox. The next lines run the return in the
            // system's order: pause the lightbox, restart and resume the article, then stop and
            // destroy the lightbox.
            assertTrue(lightbox.get().isFinishing)
            lightbox.pause()
            article.restart().resume()
            lightbox.stop().destroy()
            // its stocks row still lists 3711: the quote looked up again on the return is answered
            BackendTestSupport.settle(root)
            // This check runs on each of the two passes, so the second open and return must behave
            // like the first, including the quote lookup made on return.
            BackendTestSupport.awaitTexts(root, stocksRow) { "3711" in it }
        }
    }
}
