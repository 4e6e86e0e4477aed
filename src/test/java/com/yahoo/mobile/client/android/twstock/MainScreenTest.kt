/*
 * Drives the app's main screen under Robolectric through tab switching, deep links, the sidebar
 * and privacy settings, consent records, the region block, the first-run flow, the notification
 * prompt, the promotion banner and scrolling Home back to the top. Before each test, the first-run
 * preferences are marked done. A test that needs a first-run step clears just that flag before it
 * builds MainActivityV2. Answers come from background threads, so tests poll with awaitTrue or
 * awaitValue, which idle the main looper in 50 ms steps for up to 30 s. Robolectric does not
 * launch started intents: startedBy catches them, and the test builds that activity from the
 * caught intent itself.
 */
package com.yahoo.mobile.client.android.twstock

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quatador.mobile.privacy.ConsentRecord
import com.quatador.mobile.privacy.ConsentRecordCallback
import com.quatador.mobile.privacy.PrivacyLinksData
import com.quatador.mobile.privacy.PrivacySettingsFragment
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.home.HomeFragment
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.manager.StockPrivacyManager
import com.yahoo.mobile.client.android.twstock.navigation.Tab
import com.yahoo.mobile.client.android.twstock.onboarding.OnboardingActivity
import com.yahoo.mobile.client.android.twstock.qsp.QspActivity
import com.yahoo.mobile.client.android.twstock.qsp.QspFragment
import com.yahoo.mobile.client.android.twstock.settings.SettingsFragment
import com.yahoo.mobile.client.android.twstock.sidebar.SidebarOption
import com.yahoo.mobile.client.android.twstock.util.DeeplinkHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * StockPreferenceManager is set directly, so every test starts with onboarding, the disclaimer
     * and the notification prompt already done.
     */
    @Before
    fun firstRunDone() {
        BackendTestSupport.firstRunDone()
    }

    /** The drawer slides as frames are drawn (each draw pass scrolls it); Robolectric draws none itself. */
    private fun slide(drawer: DrawerLayout) = repeat(30) {
        // Thirty rounds of 16 ms give about 480 ms of frames, within which the checks that follow
        // each slide expect the drawer to have come to rest.
        drawer.computeScroll()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }

    @Test
    fun eachTabShowsItsScreenAndHomeStaysUnderneath() {
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        val fragments = activity.supportFragmentManager
        awaitTrue { fragments.findFragmentByTag(Tab.Home.tag)?.isVisible == true }

        val bottomNavigation = activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view)
        // Home is never reselected in this loop, so the final check shows that Home is hidden but
        // not removed. If it had been removed, findFragmentByTag would return null and the !!
        // would throw.
        for (tab in listOf(Tab.Portfolios, Tab.News, Tab.More)) {
            bottomNavigation.selectedItemId = tab.menuId
            awaitTrue { fragments.findFragmentByTag(tab.tag)?.isVisible == true }
        }
        assertTrue(!fragments.findFragmentByTag(Tab.Home.tag)!!.isVisible)
    }

    @Test
    fun aQuoteLinkWithATabOpensTheQuotePageOnThatTab() {
        // startedBy builds MainActivityV2 with the link as its VIEW intent and picks the
        // QspActivity intent out of everything that start launches, for example a VIP tutorial
        // started beside it.
        val quote = BackendTestSupport.startedBy(QspActivity::class.java) { BackendTestSupport.openLink("ytwstock://quote/2330.TW/dividend") }

        // The system starts the quote page with the intent the link gave; the vote module's feature cue is seen (see QspTabsTest.openQuotePage).
        StockPreferenceManager.shownOneTimeFeatureCue += "VoteModule"
        val quotePage = Robolectric.buildActivity(QspActivity::class.java, quote).setup().get()
        // The `== true` comparisons make a quote tab that is not yet created count as not visible,
        // so the wait keeps going and the Overview check cannot fail on null.
        awaitTrue { BackendTestSupport.quoteTab(quotePage, QspFragment.Landing(QspFragment.Tab.Dividend))?.isVisible == true }
        assertFalse(BackendTestSupport.quoteTab(quotePage, QspFragment.Landing(QspFragment.Tab.Overview))?.isVisible == true)
    }

    @Test
    fun aLinkToTheWebHostsHomePageOpensItInTheWebView() {
        // The WebViewActivity intent must carry this exact string, trailing slash included, under
        // the url extra, so any rewriting of the link fails the test.
        val home = "https://${DeeplinkHelper.Host.TWStock.text}/"
        val page = BackendTestSupport.startedBy(WebViewActivity::class.java) { BackendTestSupport.openLink(home) }
        assertEquals(home, page.getStringExtra("url"))
    }

    @Test
    fun theSidebarListsItsOptionsAndSettingsPrivacyRowOpensThePrivacyServicesLinks() {
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        // settle idles the main looper ten times for 200 ms each, so the screen's first data has
        // arrived before the toolbar is used.
        BackendTestSupport.settle()
        val drawer = activity.findViewById<DrawerLayout>(R.id.sidebar_drawer)

        // The toolbar's navigation button opens the sidebar on the Home tab.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        slide(drawer)
        assertTrue(drawer.isDrawerOpen(Gravity.START))
        val texts = SemanticsTestSupport.texts(drawer)
        // Titles are looked up from their string resources, so the check follows the test's
        // locale, and the option's name in the failure message shows which one is missing.
        for (option in listOf(SidebarOption.Setting, SidebarOption.IssueFeedback, SidebarOption.Faq, SidebarOption.Rating)) {
            assertTrue(option.name, activity.getString(option.titleRes) in texts)
        }

        SemanticsTestSupport.click(drawer, activity.getString(SidebarOption.Setting.titleRes))
        slide(drawer)
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        // single fails if no visible SettingsFragment is found among the nested fragments, or if
        // more than one is.
        val settings = BackendTestSupport.fragments(activity.supportFragmentManager).filterIsInstance<SettingsFragment>().single { it.isVisible }

        // The privacy row opens the privacy settings page with the links the privacy service offers
        // (the stand-in that the application's start runs).
        val privacyTitle = StockPrivacyManager.getPrivacySettingsViewTitle()
        SemanticsTestSupport.click(settings.requireView(), privacyTitle)
        // The cast gives null until a fragment tagged privacy_settings of that type exists, and
        // awaitValue keeps polling while it does.
        val privacy = awaitValue { activity.supportFragmentManager.findFragmentByTag("privacy_settings") as? PrivacySettingsFragment }
        val list = privacy.binding.privacySettingsListView
        // The wait ends only once the list holds more than one row, so the labels are not read
        // from a list that has only begun to fill.
        awaitTrue { (list.adapter?.count ?: 0) > 1 }
        // Each row is cast to PrivacyLinkItem, so a row of any other type throws here.
        val labels = (0 until list.adapter.count).map { (list.getItemAtPosition(it) as PrivacyLinksData.PrivacyLinkItem).label }
        assertEquals("Privacy Dashboard", labels.first())
        assertEquals(privacyTitle, privacy.binding.privacySettingsToolbar.title.toString())
    }

    @Test
    fun theConsentRecordAskedForAgainIsThePrivacyServicesAnswerAgain() {
        val privacy = PrivacyTrapsManager.getInstance(RuntimeEnvironment.getApplication())
        // A consent check's answer has left its consent cookie (GUC) on the device.
        privacy.cacheGucInfo(null, PrivacyTrapsManager.Response.from(JSONObject().put("guc", "guc").put("recheckTime", System.currentTimeMillis() / 1000 + 3600)))
        // The record is asked for twice, and each answer must be a ConsentRecord rather than an
        // exception. The cached recheckTime is in seconds, now plus 3600, which puts it one hour
        // ahead.
        repeat(2) {
            var answer: Any? = null
            privacy.getConsentRecordForCurrentAccount(object : ConsentRecordCallback {
                override fun success(consentRecord: ConsentRecord) { answer = consentRecord }
                override fun failure(exception: Exception) { answer = exception }
            })
            // The callback may set answer on another thread. awaitValue idles the main looper
            // until answer is non-null, and an exception that arrives instead is printed in the
            // assertion message.
            val given = awaitValue { answer }
            assertTrue("$given", given is ConsentRecord)
        }
    }

    @Test
    fun aClientOutsideTheServedRegionIsShownTheRegionBlockAtResume() {
        // This is a system property shared by the whole JVM. The finally block clears it so that
        // later tests see the default, even when an assertion here fails.
        System.setProperty("twstock.backend.country", "JP")
        try {
            val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
            // The region check is the back end's answer.
            val dialog = awaitValue { activity.supportFragmentManager.findFragmentByTag("RegionBlockDialog")?.takeIf { it.isVisible } }
            // The title is searched from the root of the dialog's view, because a dialog has its
            // own window and its texts are not under the activity's decor view.
            assertTrue(activity.getString(R.string.region_block_title) in SemanticsTestSupport.texts(dialog.requireView().rootView))
        } finally {
            System.clearProperty("twstock.backend.country")
        }
    }

    @Test
    fun aFirstRunOpensOnboardingAndSkippingItRecordsItAsShown() {
        StockPreferenceManager.hasShownOnboarding = false
        // Only the OnboardingActivity intent that the main screen starts is needed, so the main
        // screen is set up without keeping a reference to it.
        val onboarding = BackendTestSupport.startedBy(OnboardingActivity::class.java) { Robolectric.buildActivity(MainActivityV2::class.java).setup() }
        val screen = Robolectric.buildActivity(OnboardingActivity::class.java, onboarding).setup().get()
        screen.findViewById<TextView>(R.id.tv_skip).performClick()
        assertTrue(StockPreferenceManager.hasShownOnboarding)
        // Skipping must both record onboarding as shown and finish the onboarding screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun afterOnboardingTheNotificationPermissionIsAskedForOnce() {
        StockPreferenceManager.hasShownNotificationPermissionPromptAfterOnboarding = false
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()

        awaitTrue { StockPreferenceManager.hasShownNotificationPermissionPromptAfterOnboarding }
        // Once the flag flips, the last permission request that Robolectric recorded must hold
        // exactly POST_NOTIFICATIONS and nothing else.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(android.Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
    }

    /**
     * A returning unpaid user who has seen the first starts' prompts and the VIP tutorial is shown the
     * served promotion banner: the screen behind it is dimmed, not blacked out, and its close button
     * (a tap target with a size) closes it and takes the dimming away.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thePromotionBannerDimsTheScreenAndItsCloseButtonClosesIt() {
        StockPreferenceManager.lastFeatureAnnouncementDisplayedVersion = "2.68"
        // These two preferences make the user one who has already seen the feature announcement
        // and the VIP tutorial, three times, so neither is expected to come up on this start.
        StockPreferenceManager.cmsVipModulePrefs = StockPreferenceManager.CmsVipModulePrefs(moduleResetTime = 1, tutorialShownTimes = 3)
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        // The banner is a PopupWindow, and the application's latest one is awaited until it is
        // showing.
        val banner = awaitValue { shadowOf(activity.application).latestPopupWindow?.takeIf { it.isShowing } }
        BackendTestSupport.settle()
        val screen = activity.window.decorView
        // In NATIVE graphics mode, drawing into the bitmap gives real pixels, which the brightness
        // checks need.
        fun shown() = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888).also { screen.draw(Canvas(it)) }
        // Samples every 8th pixel in each direction and returns the highest luminance, from 0 for
        // black to 1 for white. For example, a 1000 by 2000 px screen gives 125 by 250 samples.
        fun brightest(bitmap: Bitmap) = (0 until bitmap.height step 8).maxOf { y -> (0 until bitmap.width step 8).maxOf { x -> Color.luminance(bitmap.getPixel(x, y)) } }
        val dimmed = brightest(shown())
        // A value above 0.05 means some of the screen still shows through the dimming, rather than
        // a black screen.
        assertTrue("the screen behind the banner shows, dimmed: $dimmed", dimmed > 0.05f)

        val close = banner.contentView.findViewById<View>(R.id.iv_banner_promotion_close)
        // performClick works even on a zero-sized view, so the button's size is checked separately
        // to prove that a finger could tap it.
        assertTrue(close.width > 0 && close.height > 0)
        close.performClick()
        BackendTestSupport.settle()
        assertFalse(banner.isShowing)
        // The brightest sample must now be higher than the dimmed one, which shows that the
        // dimming closed with the banner.
        assertTrue(brightest(shown()) > dimmed)
    }

    @Test
    fun reselectingTheHomeTabScrollsHomeBackToTheTop() {
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        // Home sits inside the Home tab's TabContainerFragment. Its top fragment is cast to
        // HomeFragment and stays null until that fragment is there.
        val home = awaitValue {
            (activity.supportFragmentManager.findFragmentByTag(Tab.Home.tag) as? TabContainerFragment)?.getTopFragment() as? HomeFragment
        }
        val scrollView = home.requireView().findViewById<NestedScrollView>(R.id.sv_home_scrollable_content)
        // Home's modules fill in as their data comes; it scrolls once they are taller than the screen.
        awaitTrue {
            // scrollTo is retried each round because NestedScrollView clamps it to the content
            // height: while the content is no taller than the view, scrollY stays 0.
            scrollView.scrollTo(0, 200)
            scrollView.scrollY > 0
        }

        // Setting the already selected Home item is a reselection. scrollY is checked right after,
        // with no waiting, so the scroll back to the top must happen within that call.
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = Tab.Home.menuId
        assertEquals(0, scrollView.scrollY)
    }
}
