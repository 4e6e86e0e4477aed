package com.yahoo.mobile.client.android.twstock

import android.app.Activity
import android.content.Intent
import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.yahoo.mobile.client.android.twstock.database.DatabaseHelper
import com.yahoo.mobile.client.android.twstock.manager.StockPreferenceManager
import com.yahoo.mobile.client.android.twstock.model.YSSymbol
import com.yahoo.mobile.client.android.twstock.network.retrofit.ApiClient
import com.yahoo.mobile.client.android.twstock.newslist.NewsListFragment
import com.yahoo.mobile.client.android.twstock.newslist.NewsListItem
import com.yahoo.mobile.client.android.twstock.qsp.QspFragment
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest
import com.yahoo.mobile.client.android.twstock.screener.ScreenerSymbolsUiModel
import com.yahoo.mobile.client.android.twstock.screener.ScreenerSymbolsViewModel
import com.yahoo.mobile.client.android.twstock.view.State
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** For tests of screens whose data comes from the back-end stand-in. */
object BackendTestSupport {

    /**
     * Waits for the ticker list that the application's start fills (TickerListManager.checkTickerListDatabase,
     * run by JalnoRelApplication), so that no test reads it half filled or fills it beside the application.
     */
    fun start() = awaitTrue { runBlocking { DatabaseHelper.hasTickerListData() } == true }

    /**
     * Runs the main looper until [read] gives a value (answers come from background threads), for
     * at most 30 s: on a loaded machine they come late.
     */
    fun <T> awaitValue(read: () -> T?): T {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            read()?.let { return it }
            Thread.sleep(25)
        }
        error("no value within 30 s: ${read()}")
    }

    /**
     * The intent of the screen that [step] starts, told by its class ([screen]) or its [action], whatever else the app
     * starts beside it: MainActivityV2.showManyThings may start the VIP tutorial (outside market hours) or another
     * screen at any time. The started intents are cleared before the step and read after it, the main looper run
     * between reads within awaitValue's bound; fails, naming what was started, when that screen's is not there.
     */
    fun startedBy(screen: Class<out Activity>? = null, action: String? = null, step: () -> Unit): Intent {
        val application = shadowOf(RuntimeEnvironment.getApplication())
        application.clearNextStartedActivities()
        step()
        val started = ArrayList<Intent>()
        fun wanted(): Intent? {
            generateSequence { application.nextStartedActivity }.toCollection(started)
            return started.firstOrNull { (screen == null || it.component?.className == screen.name) && (action == null || it.action == action) }
        }
        val found = wanted() ?: runCatching { awaitValue(::wanted) }.getOrNull()
        return checkNotNull(found) { "the step started no ${screen?.name ?: action}; it started ${started.map { it.component?.className ?: it.action }}" }
    }

    /** Runs the main looper until [condition] holds. */
    fun awaitTrue(condition: () -> Boolean) {
        awaitValue { true.takeIf { condition() } }
    }

    /**
     * Runs the main looper, laying Compose content under root out each round as a drawn frame
     * does, until the texts of the view that page gives meet done (answers come from background
     * threads); fails, with the texts, when they do not within awaitValue's bound.
     */
    fun awaitTexts(root: View, page: () -> View?, done: (List<String>) -> Boolean): List<String> {
        var texts = emptyList<String>()
        val waited = runCatching {
            awaitTrue {
                SemanticsTestSupport.composeRoots(root).forEach(ViewRootForTest::measureAndLayoutForTest)
                texts = page()?.let { SemanticsTestSupport.texts(it) }.orEmpty()
                done(texts)
            }
        }
        check(waited.isSuccess) { "waited in vain (${waited.exceptionOrNull()?.message}): $texts" }
        return texts
    }

    /** The page of the tab that [landing] opens in a quote page (QspActivity, as QspTabsTest.openQuotePage opens it), once it is there. */
    fun quoteTab(activity: FragmentActivity, landing: QspFragment.Landing): Fragment? =
        QspTabsTest.quotePage(activity)?.childFragmentManager?.findFragmentByTag(landing.tab.tag)

    /** The texts of one tab of the quote page (QspTabsTest.openQuotePage) opened on it, once they meet done. */
    fun tabTexts(symbol: YSSymbol, landing: QspFragment.Landing, done: (List<String>) -> Boolean): List<String> {
        val activity = QspTabsTest.openQuotePage(symbol, landing)
        return awaitTexts(activity.window.decorView, { quoteTab(activity, landing)?.view }, done)
    }

    /**
     * The answers to the requests that [asks] picks by their URL that the app receives from now on, as they come from
     * the back end: a last interceptor on ApiClient's [client] (by default the GraphQL service's) records each body.
     */
    fun answers(client: String = "httpAuthCookieClient", asks: (HttpUrl) -> Boolean): List<JsonObject> {
        val answers = CopyOnWriteArrayList<JsonObject>()
        val http = (ApiClient::class.java.getDeclaredField("$client\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>).value as OkHttpClient
        OkHttpClient::class.java.getDeclaredField("interceptors").apply { isAccessible = true }.set(http, http.interceptors + Interceptor { chain ->
            chain.proceed(chain.request()).also { response ->
                if (asks(chain.request().url)) answers += JsonParser.parseString(response.peekBody(Long.MAX_VALUE).string()).asJsonObject
            }
        })
        return answers
    }

    /** The news stories that a news list's view model holds. */
    fun NewsListFragment.news() =
        viewModel.uiState.value.getOrNull().orEmpty().filterIsInstance<NewsListItem.NewsItem>()

    /** The results of screener [screenerId] (a predefined one or a saved one) as its page's view model loads them. */
    fun screenerResults(screenerId: String, isPredefined: Boolean): ScreenerSymbolsUiModel {
        val viewModel = ScreenerSymbolsViewModel(screenerId, isPredefined)
        awaitTrue { viewModel.screenerSymbolsUiState.value !is State.Loading }
        return (viewModel.screenerSymbolsUiState.value as State.Success).data
    }

    /** The first view of [type] under this group, depth first. */
    fun <T : View> ViewGroup.findOf(type: Class<T>): T? {
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (type.isInstance(child)) return type.cast(child)
            if (child is ViewGroup) child.findOf(type)?.let { return it }
        }
        return null
    }

    inline fun <reified T : View> ViewGroup.find(): T = findOf(T::class.java)!!

    /** The views under [root] that show [text]. */
    fun viewsWithText(root: View, text: String): List<View> = ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    /** The row of a list that shows the text, once it is there. */
    fun rowHolding(list: ViewGroup, text: String): View =
        awaitValue { (0 until list.childCount).map(list::getChildAt).firstOrNull { text in SemanticsTestSupport.texts(it) } }

    /** The row of a list that shows the text, the list measured and laid out (1000 × 2000 px) as its screen would lay it out. */
    fun laidOutRowHolding(list: ViewGroup, text: String): View {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map(list::getChildAt).first { text in SemanticsTestSupport.texts(it) }
    }

    /**
     * Runs the main looper for a while, so that answers from background threads reach the screen;
     * Compose content under root is measured and laid out each round, as a drawn frame does:
     * Robolectric draws none, and Compose lays changed content out when its view is drawn.
     */
    fun settle(root: View? = null) = repeat(10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        root?.let { SemanticsTestSupport.composeRoots(it).forEach(ViewRootForTest::measureAndLayoutForTest) }
        Thread.sleep(50)
    }

    /** Scrolls the view's parents to show it, as a user's swipe does; whether it then shows (whole: all its height). */
    fun scrolledOnScreen(view: View, whole: Boolean = true): Boolean {
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        settle(view.rootView)
        val shown = Rect()
        return view.getGlobalVisibleRect(shown) && (!whole || shown.height() == view.height && view.height > 0)
    }

    /** The centre of [view] in its window. */
    fun centreInWindow(view: View): PointF = IntArray(2).also(view::getLocationInWindow).let { PointF(it[0] + view.width / 2f, it[1] + view.height / 2f) }

    /**
     * Touches [receiver] at [at], a point of its window, as a finger does: each action [dy] lower
     * (by default a press and its release), each followed by 100 ms of the main looper.
     */
    fun touch(receiver: View, at: PointF, actions: List<Pair<Int, Float>> = listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_UP to 0f)) {
        val origin = IntArray(2).also(receiver::getLocationInWindow)
        actions.forEach { (action, dy) ->
            val time = SystemClock.uptimeMillis()
            receiver.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at.x - origin[0], at.y - origin[1] + dy, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /** Marks the first run (onboarding, disclaimer, notification prompt) as done. */
    fun firstRunDone() {
        with(StockPreferenceManager) {
            hasShownOnboarding = true
            hasShownDisclaimer = true
            hasShownNotificationPermissionPromptAfterOnboarding = true
        }
    }

    /** Opens [link] in the main screen after the first run. */
    fun openLink(link: String): MainActivityV2 {
        firstRunDone()
        return Robolectric.buildActivity(MainActivityV2::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
    }

    /** The fragments under [manager], nested ones included. */
    fun fragments(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** Waits for the resumed fragment of type [T] under [manager]. */
    inline fun <reified T : Fragment> await(manager: FragmentManager): T =
        awaitValue { fragments(manager).filterIsInstance<T>().firstOrNull { it.isResumed } }

    /** The texts of every window on the screen (dialogs and sheets have their own). */
    fun screenTexts(): List<String> {
        val windows = Class.forName("android.view.WindowManagerGlobal").run { getDeclaredField("mViews").apply { isAccessible = true }.get(getMethod("getInstance").invoke(null)) }
        return (windows as List<*>).filterIsInstance<View>().flatMap { SemanticsTestSupport.texts(it) }
    }
}
