/*
 * Walks a user through sign-in from the Home sidebar and through the sidebar's terms-and-privacy
 * list, using Robolectric activities. The companion's openSidebar and sidebarAccounts are also
 * used by AccountSwitchTest, and every caller opens the sidebar before reading the account list.
 * Results of activities started for a result are given back by hand with receiveResult, and the
 * signed-in user is read from AccountHelper's event flow. openFromTermsList returns the intent a
 * list item starts, so each legal-page test can build that screen itself.
 */
package com.yahoo.mobile.client.android.twstock.account

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quatador.mobile.platform.phoenix.core.AccountListFragment
import com.quatador.mobile.platform.phoenix.core.Auth
import com.quatador.mobile.platform.phoenix.core.AuthActivity
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.LegalInformation
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.startedBy
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.WebViewActivity
import com.yahoo.mobile.client.android.twstock.navigation.Tab
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Sign-in and the legal pages from the sidebar, as a user reaches them. The sign-in service is a
 * stand-in (AuthHelper) that finishes each sign-in the app starts as a sign-in of a local account.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Before
    fun firstRunDone() {
        BackendTestSupport.firstRunDone()
    }

    companion object {
        /** Taps the Home toolbar's avatar, which opens the sidebar. */
        fun openSidebar(activity: MainActivityV2): DrawerLayout {
            val drawer = activity.findViewById<DrawerLayout>(R.id.sidebar_drawer)
            // The Home fragment has to be visible, because its toolbar holds the button that opens
            // the drawer.
            awaitTrue { activity.supportFragmentManager.findFragmentByTag(Tab.Home.tag)?.isVisible == true }
            // android.R.id.home is the toolbar's navigation button, which here is the avatar.
            shadowOf(activity).clickMenuItem(android.R.id.home)
            awaitTrue {
                // The drawer opens with an animation; computeScroll moves its scroller forward on
                // each poll so the drawer can reach the open state.
                drawer.computeScroll()
                drawer.isDrawerOpen(Gravity.START)
            }
            return drawer
        }

        /** The sidebar's account list, laid out. */
        fun sidebarAccounts(activity: MainActivityV2): RecyclerView {
            // single() fails unless exactly one AccountListFragment is attached to the activity.
            val fragment = activity.supportFragmentManager.fragments.filterIsInstance<AccountListFragment>().single()
            return fragment.requireView().findViewById<RecyclerView>(com.quatador.mobile.switcher.R.id.phnx_account_inset_recycler).apply {
                // Measured and laid out by hand in 1000 by 2000 pixels, so the RecyclerView
                // creates its rows before callers search them.
                measure(0, 0)
                layout(0, 0, 1000, 2000)
            }
        }
    }

    @Test
    fun aUserSignsInFromTheSidebarRowAndSeesTheSidebarAndPortfoliosSignedIn() {
        val screen = Robolectric.buildActivity(MainActivityV2::class.java).setup()
        val activity = screen.get()
        openSidebar(activity)

        // A finger on the row's text: the tap goes to the nearest view that takes clicks.
        val signInText = sidebarAccounts(activity).findViewById<TextView>(com.quatador.mobile.switcher.R.id.account_sign_in)
        // The row's text starts with the sign-in string, which shows that no account is signed in
        // yet.
        assertTrue(signInText.text.startsWith(activity.getString(com.quatador.mobile.switcher.R.string.phoenix_sign_in)))
        val signIn = startedBy(AuthActivity::class.java) {
            // generateSequence climbs through the parents until one is not a View; first throws if
            // none of them is clickable.
            generateSequence<View>(signInText) { it.parent as? View }.first { it.isClickable }.performClick()
        }

        // The sign-in screen covers the main screen until it hands back its result.
        screen.pause()
        val auth = Robolectric.buildActivity(AuthActivity::class.java, signIn).setup().get()
        // The sign-in screen finishes itself once the sign-in completes.
        awaitTrue { auth.isFinishing }
        // Its result code and data are given to the main screen by hand, since Robolectric does
        // not pass results between activities built separately.
        shadowOf(activity).receiveResult(signIn, shadowOf(auth).resultCode, shadowOf(auth).resultIntent)
        screen.resume()
        // The cast fails unless the last account event is a Login, and it gives the name the
        // sidebar must now show.
        val userName = (AccountHelper.accountEventStateFlow.value as AccountHelper.AccountEvent.Login).userName
        assertTrue(SemanticsTestSupport.texts(sidebarAccounts(activity)).contains(userName))

        activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = Tab.Portfolios.menuId
        // Waits until PortfolioManager holds at least one portfolio for the signed-in user.
        awaitTrue { PortfolioManager.portfolioList.isNotEmpty() }
        // The first portfolio's name, which must not be null, is what the tab is expected to show.
        val portfolioName = PortfolioManager.portfolioList.first().portfolioName!!
        BackendTestSupport.awaitTexts(activity.window.decorView, { activity.supportFragmentManager.findFragmentByTag(Tab.Portfolios.tag)?.view }) {
            portfolioName in it
        }
    }

    @Test
    fun signingInAgainOrAddingAnAccountLeavesEachAccountSignedIn() {
        val application = RuntimeEnvironment.getApplication()
        // alice signs in twice to show that a repeated sign-in keeps her signed in, and then bob
        // adds a second account.
        for (name in listOf("alice", "alice", "bob")) {
            // The login hint names the account, and skipAccountPicker goes straight to sign-in
            // without the picker.
            val signIn = Auth.SignIn().setLoginHint(name).skipAccountPicker(true).build(application)
            val auth = Robolectric.buildActivity(AuthActivity::class.java, signIn).setup().get()
            awaitTrue { auth.isFinishing }
        }
        BackendTestSupport.settle()
        for (name in listOf("alice", "bob")) {
            val account = AuthManager.getInstance(application).getAccount(name)
            // Each account needs a token and must be active; the name labels the failure.
            assertTrue(name, account?.token != null && account.isActive)
        }
    }

    /** Opens the sidebar's terms and privacy list and taps the given item; gives the intent of [screen], which it starts. */
    private fun openFromTermsList(item: Int, screen: Class<out Activity>): Intent {
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        SemanticsTestSupport.click(openSidebar(activity), activity.getString(R.string.sidebar_logo_terms_privacy))
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The item is chosen by its text, not by its position in the list.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == activity.getString(item) }
        // Returns the intent the tap starts, which callers build the screen from.
        return startedBy(screen) { list.performItemClick(list, position, position.toLong()) }
    }

    @Test
    fun theTermsFromTheSidebarOpenTheTermsPage() {
        val terms = openFromTermsList(R.string.sidebar_logo_terms, LegalInformation::class.java)
        // Building LegalInformation from the terms intent starts an ACTION_VIEW intent, whose data
        // address is what gets checked.
        val page = startedBy(action = Intent.ACTION_VIEW) { Robolectric.buildActivity(LegalInformation::class.java, terms).setup() }
        // The terms address that the legal links name (the privacy stand-in's, which the application's start runs).
        assertEquals("${System.getProperty("twstock.privacy")}/privacy/termsOfService", page.dataString)
    }

    @Test
    fun theCreditsFromTheSidebarShowTheLibrariesPage() {
        // The credits item opens WebViewActivity, and the shadow WebView records the last URL
        // loaded, a bundled asset page.
        val credits = Robolectric.buildActivity(WebViewActivity::class.java, openFromTermsList(R.string.sidebar_logo_cite, WebViewActivity::class.java)).setup().get()
        assertEquals("file:///android_asset/credit.html", shadowOf(credits.findViewById<WebView>(R.id.wv_activity_web_view)).lastLoadedUrl)
    }
}
