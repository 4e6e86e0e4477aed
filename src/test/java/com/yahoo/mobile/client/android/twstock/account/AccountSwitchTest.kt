/*
 * Drives account sign-in and switching through Robolectric activities. Accounts are first handed
 * to the account SDK with signedIn, and then a test goes through the login prompt, the Home
 * sidebar's account list, manage accounts or the account-info screen. pickFromLoginPrompt chains
 * three activities by hand: a host calls AccountHelper.requestLogin, which starts
 * AccountRequestActivity, which starts the switcher for a result. The switcher's result is then
 * fed back so the helper's callback fires. The shared state is AccountHelper's account and event
 * flow plus CurrentAccount, so tests that start signed in set CurrentAccount before building a
 * screen.
 */
package com.yahoo.mobile.client.android.twstock.account

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quatador.mobile.platform.phoenix.core.AccountInfoActivity
import com.quatador.mobile.platform.phoenix.core.AccountSwitcherActivity
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.quatador.mobile.platform.phoenix.core.IntentBuilder
import com.quatador.mobile.platform.phoenix.core.ManageAccountsActivity
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.find
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.model.Portfolio
import com.yahoo.mobile.client.android.twstock.navigation.Tab
import com.yahoo.mobile.client.android.twstock.portfolio.PortfolioManager
import com.yahoo.mobile.client.android.twstock.portfolio.SignedInBackend
import java.lang.ref.WeakReference
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowDialog

/**
 * The login prompt with accounts on the device: the app's account helper opens the account
 * switcher through AccountRequestActivity, the account picked there becomes the app's account.
 * The sign-in service is a stand-in: the accounts are handed to the account SDK as a finished
 * sign-in would (AuthManager.addAccountWithTokens).
 */
@RunWith(RobolectricTestRunner::class)
class AccountSwitchTest {

    /**
     * The Robolectric application, given to the context registry, CurrentAccount and AuthManager,
     * so every lookup goes to the same instance.
     */
    private val application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The registry holds the context only weakly; this field keeps a strong reference to it
        // for the test's lifetime.
        ContextRegistry.setApplicationContextRef(WeakReference(application))
        // Marks the first run done, so screens built later show their normal content instead of
        // the first-run prompts.
        BackendTestSupport.firstRunDone()
    }

    /**
     * Adds an account under alias with that alias's cookie extras plus an expires_in of 3600
     * seconds, so its token counts as valid for an hour; callers ignore the result.
     */
    private fun signedIn(alias: String) = SignedInBackend.addAccount(alias, SignedInBackend.yCookieExtras(alias) + ("expires_in" to "3600"))

    /** Runs the prompt up to the switcher, picks [userName] there and hands the result back. */
    private fun pickFromLoginPrompt(userName: String): String? {
        // A bare AppCompatActivity serves as the caller of requestLogin, and its shadow records
        // the activity the helper starts.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Set by the callback once the switcher's result reaches AccountHelper; it stays null if
        // the prompt never reports a login.
        var loggedIn: String? = null
        AccountHelper.requestLogin(host) { loggedIn = it }

        // The request activity is built from the intent the host started; setup takes it to
        // resumed, where it launches the switcher for a result.
        val request = Robolectric.buildActivity(AccountRequestActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val switcherIntent = shadowOf(request).nextStartedActivityForResult.intent
        // Checks that the request went to the account switcher and not to another sign-in screen.
        assertEquals(AccountSwitcherActivity::class.java.name, switcherIntent.component?.className)

        // The intent is copied, so the switcher gets its own instance rather than the one recorded
        // on the request's shadow.
        val switcher = Robolectric.buildActivity(AccountSwitcherActivity::class.java, Intent(switcherIntent)).setup().get()
        val list = switcher.findViewById<RecyclerView>(com.quatador.mobile.switcher.R.id.phoenix_account_switcher_recycler)
        // Tapping the row that shows userName picks that account, and the wait then lasts until
        // the switcher finishes.
        BackendTestSupport.laidOutRowHolding(list, userName).performClick()
        awaitTrue { switcher.isFinishing }

        // Robolectric does not pass the switcher's result back on its own, so it is given to the
        // request as RESULT_OK with no data.
        shadowOf(request).receiveResult(switcherIntent, Activity.RESULT_OK, null)
        // Runs the posted main-looper work, so the callback has set loggedIn before it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle()
        // The request screen closes itself after passing the result on.
        assertTrue(request.isFinishing)
        return loggedIn
    }

    @Test
    fun aGivenAccountSignsInFromTheLoginPromptAndAnotherIsSwitchedTo() {
        signedIn("alice")
        signedIn("bob")
        // Both accounts exist on the device, but neither is the app's account yet, so
        // isUserLoggedIn is false before the prompt.
        assertEquals(false, AccountHelper.isUserLoggedIn())

        // The first pick returns alice through the callback, makes her AccountHelper's account and
        // publishes a Login event.
        assertEquals("alice", pickFromLoginPrompt("alice"))
        assertEquals("alice", AccountHelper.account?.userName)
        assertEquals(AccountHelper.AccountEvent.Login("alice"), AccountHelper.accountEventStateFlow.value)

        // switching disassociates the current account first, then the picked one is the app's
        assertEquals("bob", pickFromLoginPrompt("bob"))
        // The event flow keeps only the latest value, so Login(bob) has replaced Login(alice) and
        // the app is still logged in.
        assertTrue(AccountHelper.isUserLoggedIn())
        assertEquals(AccountHelper.AccountEvent.Login("bob"), AccountHelper.accountEventStateFlow.value)
    }

    @Test
    fun theAvatarsSidebarOpensManageAccountsListingTheAccounts() {
        signedIn("alice")
        signedIn("bob")
        // alice is made current before the main screen is built, so the sidebar's first row is
        // hers.
        CurrentAccount.set(application, "alice")
        val activity = Robolectric.buildActivity(MainActivityV2::class.java).setup().get()
        SignInTest.openSidebar(activity)
        val list = SignInTest.sidebarAccounts(activity)

        // The current account's row unfolds the list: the accounts, then Manage accounts.
        list.getChildAt(0).performClick()
        // Gives the ManageAccountsActivity intent that the tap on the Manage accounts row starts,
        // which the screen below is built from.
        val started = BackendTestSupport.startedBy(ManageAccountsActivity::class.java) {
            BackendTestSupport.laidOutRowHolding(list, activity.getString(com.quatador.mobile.switcher.R.string.phoenix_manage_accounts)).performClick()
        }

        val screen = Robolectric.buildActivity(ManageAccountsActivity::class.java, started).setup().get()
        val accounts = screen.findViewById<RecyclerView>(com.quatador.mobile.platform.phoenix.core.R.id.phoenix_manage_accounts_list)
        // Measuring and laying out the list by hand, in 1000 by 2000 pixels, makes the
        // RecyclerView create the row views that childCount and getChildAt read.
        accounts.measure(0, 0)
        accounts.layout(0, 0, 1000, 2000)
        // Gathers every text in each laid-out row; the whole list is the assertion message if an
        // account is missing.
        val texts = (0 until accounts.childCount).flatMap { SemanticsTestSupport.texts(accounts.getChildAt(it)) }
        assertTrue(texts.toString(), texts.containsAll(listOf("alice", "bob")))
    }

    @Test
    fun anAccountTappedInTheSidebarsListBecomesTheAppsAccountAndPortfoliosShowItsLists() {
        signedIn("alice")
        signedIn("bob")
        CurrentAccount.set(application, "alice")
        // The portfolio is added while alice is current, so it belongs to her lists; runBlocking
        // waits for the suspending call.
        runBlocking { PortfolioManager.addPortfolio(Portfolio(portfolioName = "Alice's picks", portfolioType = Portfolio.PortfolioType.TW)) }
        // The cast relies on the fragment returned by openPortfolios being hosted by
        // MainActivityV2.
        val activity = SignedInBackend.openPortfolios().requireActivity() as MainActivityV2
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view)
        // The Portfolios fragment is looked up by tag on each check rather than once, so a
        // fragment attached later is still found.
        fun awaitPortfolios(done: (List<String>) -> Boolean) =
            BackendTestSupport.awaitTexts(activity.window.decorView, { activity.supportFragmentManager.findFragmentByTag(Tab.Portfolios.tag)?.view }, done)
        // Alice's portfolio must show before the switch, so its absence after the switch proves
        // something.
        awaitPortfolios { "Alice's picks" in it }

        // Home's sidebar: the current account's row unfolds the list, and bob's row is tapped.
        tabs.selectedItemId = Tab.Home.menuId
        SignInTest.openSidebar(activity)
        val list = SignInTest.sidebarAccounts(activity)
        list.getChildAt(0).performClick()
        BackendTestSupport.laidOutRowHolding(list, "bob").performClick()
        // The switch completes asynchronously; waiting for Login(bob) makes sure the app has taken
        // bob before the tab changes.
        awaitTrue { AccountHelper.accountEventStateFlow.value == AccountHelper.AccountEvent.Login("bob") }

        // Portfolios now list bob's portfolios, which the back end keeps apart from alice's.
        tabs.selectedItemId = Tab.Portfolios.menuId
        // Both must hold at once: 自選股1 shows and Alice's picks is gone, so a screen still showing
        // alice's lists fails the wait.
        awaitPortfolios { "自選股1" in it && "Alice's picks" !in it }
    }

    @Test
    fun takeAPhotoOnTheAccountScreenStartsTheCameraWritingThroughTheAccountsFileProvider() {
        signedIn("alice")
        // The resolve info registered below gives MediaStore.ACTION_IMAGE_CAPTURE an activity to
        // resolve to, so the camera choice has somewhere to go.
        CurrentAccount.set(application, "alice")
        // The device's camera app.
        shadowOf(application.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "camera.Capture" } })
        // Opens manage accounts directly with the SDK's intent builder instead of going through
        // the sidebar.
        val manage = Robolectric.buildActivity(ManageAccountsActivity::class.java, IntentBuilder.ManageAccountsActivityIntent().build(application)).setup().get()
        val accounts = manage.findViewById<RecyclerView>(com.quatador.mobile.platform.phoenix.core.R.id.phoenix_manage_accounts_list)
        // Taps the first view in alice's row whose text is alice; the intent this starts builds
        // the account-info screen.
        val info = BackendTestSupport.startedBy(AccountInfoActivity::class.java) {
            BackendTestSupport.viewsWithText(BackendTestSupport.laidOutRowHolding(accounts, "alice"), "alice").first().performClick()
        }
        val screen = Robolectric.buildActivity(AccountInfoActivity::class.java, info).setup().get()
        // A touch at the avatar's centre, sent through the window's decor view, opens the avatar
        // editor's dialog of choices.
        screen.findViewById<View>(com.quatador.mobile.platform.phoenix.core.R.id.account_img_avatar).let { BackendTestSupport.touch(screen.window.decorView, BackendTestSupport.centreInWindow(it)) }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The camera item is found by comparing each adapter item with the string resource, so its
        // position in the list does not matter.
        val takeAPhoto = (0 until list.adapter.count).first { list.adapter.getItem(it) == screen.getString(com.quatador.mobile.platform.phoenix.core.R.string.phoenix_user_avatar_editor_open_camera) }
        list.performItemClick(list, takeAPhoto, takeAPhoto.toLong())

        // The camera was started for a result, so its intent is read from the started-for-result
        // queue.
        val camera = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The !! fails the test if the camera intent carries no output URI.
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("content://${application.packageName}.account.file.provider", "${output.scheme}://${output.authority}")
        // The account screen stays open while the camera is out.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun anAccountTurnedOffInManageAccountsIsSignedOutAndTheOtherStays() {
        signedIn("alice")
        signedIn("bob")
        CurrentAccount.set(application, "bob")
        // bob is current, so turning off his switch affects the app's own account.
        val screen = Robolectric.buildActivity(ManageAccountsActivity::class.java, IntentBuilder.ManageAccountsActivityIntent().build(application)).setup().get()
        val accounts = screen.findViewById<RecyclerView>(com.quatador.mobile.platform.phoenix.core.R.id.phoenix_manage_accounts_list)

        // the revoke answers on a background thread; the switch is set back on its own thread
        (BackendTestSupport.laidOutRowHolding(accounts, "bob") as ViewGroup).find<SwitchCompat>().performClick()
        // Polls until the app's account is no longer bob, whether it is now alice or null.
        awaitTrue { AccountHelper.account?.userName != "bob" }
        val authManager = AuthManager.getInstance(application)
        // bob's token is gone and alice's is kept, so the sign-out touched only the account that
        // was turned off; a missing bob account also satisfies the first half.
        assertTrue(authManager.getAccount("bob")?.token == null && authManager.getAccount("alice")?.token != null)
    }
}
