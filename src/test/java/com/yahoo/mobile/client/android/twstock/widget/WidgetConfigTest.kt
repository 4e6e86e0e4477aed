package com.yahoo.mobile.client.android.twstock.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.google.gson.Gson
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.manager.TickerListManager
import com.yahoo.mobile.client.android.twstock.newslist.NewsCategory
import com.yahoo.mobile.client.android.twstock.widget.news.NewsWidget
import com.yahoo.mobile.client.android.twstock.widget.news.NewsWidgetConfigActivity
import com.yahoo.mobile.client.android.twstock.widget.news.NewsWidgetReceiver
import com.yahoo.mobile.client.android.twstock.widget.news.NewsWidgetUiModel
import com.yahoo.mobile.client.android.twstock.widget.portfolio.PortfolioWidget
import com.yahoo.mobile.client.android.twstock.widget.portfolio.PortfolioWidgetConfigActivity
import com.yahoo.mobile.client.android.twstock.widget.portfolio.PortfolioWidgetReceiver
import com.yahoo.mobile.client.android.twstock.widget.portfolio.PortfolioWidgetUiModel
import java.lang.ref.WeakReference
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Placing a home-screen widget: its settings screen saves the choice (a news category, a portfolio of
 * the signed-in user) and its refresh worker fills the widget's state from the back end.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetConfigTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        backend.BackendServer.start()
        ContextRegistry.setApplicationContextRef(WeakReference(context))
        // The application's start sets the account helper up on the main thread.
        AccountHelper.isUserLoggedIn()
    }

    @After
    fun stopBackend() {
        backend.BackendServer.stop()
    }

    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun View.clickText(text: String) {
        fun find(node: SemanticsNode): SemanticsNode? =
            node.takeIf { it.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true && SemanticsActions.OnClick in it.config }
                ?: node.children.firstNotNullOfOrNull { find(it) }
        val root = (this as? ViewRootForTest) ?: (this as android.view.ViewGroup).let { group ->
            generateSequence(listOf<View>(group)) { views -> views.flatMap { view -> (view as? android.view.ViewGroup)?.let { g -> List(g.childCount) { g.getChildAt(it) } }.orEmpty() }.ifEmpty { null } }
                .flatten().filterIsInstance<ViewRootForTest>().first()
        }
        val node = checkNotNull(find(root.semanticsOwner.rootSemanticsNode)) { "no clickable $text" }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun newsWidgetSavesTheChosenCategoryAndItsWorkerLoadsThatCategorysNews() {
        val appWidgetId = 7
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val providerInfo = AppWidgetProviderInfo().apply { provider = ComponentName(context, NewsWidgetReceiver::class.java) }
        shadowOf(appWidgetManager).addBoundWidget(appWidgetId, providerInfo)
        val glanceId = GlanceAppWidgetManager(context).getGlanceIdBy(appWidgetId)

        val intent = Intent(context, NewsWidgetConfigActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        val activity = Robolectric.buildActivity(NewsWidgetConfigActivity::class.java, intent).setup().get()
        awaitTrue { true }
        val content = activity.window.decorView
        content.clickText(NewsCategory.TwMarket.title)
        awaitTrue { true }
        content.clickText(context.getString(com.yahoo.mobile.client.android.TWStock.R.string.widget_config_save))
        awaitTrue { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        fun state() = runBlocking { getAppWidgetState(context, PreferencesGlanceStateDefinition, glanceId) }
        assertEquals(NewsCategory.TwMarket.name, state()[NewsWidget.PREFERENCE_KEY_NEWS_CATEGORY])
        awaitTrue {
            state()[NewsWidget.PREFERENCE_KEY_UI_STATE]?.let { Gson().fromJson(it, NewsWidgetUiModel::class.java) }?.newsItems?.isNotEmpty() == true
        }
        val model = Gson().fromJson(state()[NewsWidget.PREFERENCE_KEY_UI_STATE], NewsWidgetUiModel::class.java)
        assertEquals(10, model.newsItems!!.size)
        assertTrue(model.newsItems!!.all { it.provider.isNotEmpty() })

        // Set to the portfolio category while signed out, the widget asks the user to sign in.
        val again = Robolectric.buildActivity(NewsWidgetConfigActivity::class.java, intent).setup().get()
        awaitTrue { true }
        again.window.decorView.clickText(NewsCategory.PortfolioNews.title)
        awaitTrue { true }
        again.window.decorView.clickText(context.getString(com.yahoo.mobile.client.android.TWStock.R.string.widget_config_save))
        awaitTrue {
            Gson().fromJson(state()[NewsWidget.PREFERENCE_KEY_UI_STATE], NewsWidgetUiModel::class.java).error?.message ==
                NewsWidgetUiModel.errorNoLogin.message
        }
    }

    /** The account a finished sign-in leaves behind; the sign-in service is not rebuilt. */
    private fun signIn() {
        fun part(json: String) = Base64.encodeToString(json.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        val idToken = part("{\"alg\":\"none\"}") + "." + part("{\"sub\":\"guid-1\",\"alias\":\"tester\",\"email\":\"tester@example.com\"}") + ".sig"
        (AuthManager.getInstance(context) as AuthManager).addAccountWithTokens(idToken, "access", "refresh", emptyMap())
        CurrentAccount.set(context, "tester")
        assertTrue(AccountHelper.isUserLoggedIn())
    }

    @Test
    fun portfolioWidgetSavesTheChosenPortfolioAndItsWorkerLoadsItsHoldings() {
        signIn()
        // The application's start fills the ticker list from the bundled one.
        TickerListManager.checkTickerListDatabase()
        awaitTrue { runBlocking { TickerListManager.getSystexId("2330.TW") } != null }
        val appWidgetId = 7
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val providerInfo = AppWidgetProviderInfo().apply { provider = ComponentName(context, PortfolioWidgetReceiver::class.java) }
        shadowOf(appWidgetManager).addBoundWidget(appWidgetId, providerInfo)
        val glanceId = GlanceAppWidgetManager(context).getGlanceIdBy(appWidgetId)

        val intent = Intent(context, PortfolioWidgetConfigActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        val activity = Robolectric.buildActivity(PortfolioWidgetConfigActivity::class.java, intent).setup().get()
        awaitTrue { true }
        val content = activity.window.decorView
        // The portfolios of the account are listed; the back end's first one is chosen.
        awaitTrue { runCatching { content.clickText("自選股1") }.isSuccess }
        awaitTrue { true }
        content.clickText(context.getString(com.yahoo.mobile.client.android.TWStock.R.string.widget_config_save))
        awaitTrue { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        fun state() = runBlocking { getAppWidgetState(context, PreferencesGlanceStateDefinition, glanceId) }
        fun model() = state()[PortfolioWidget.PREFERENCE_KEY_UI_MODEL]?.let { Gson().fromJson(it, PortfolioWidgetUiModel::class.java) }
        assertTrue(state()[PortfolioWidget.PREFERENCE_KEY_PORTFOLIO_ID]!! > 0)
        awaitTrue { model()?.let { !it.isLoading } == true }
        assertEquals(null, model()!!.error)
        assertEquals("自選股1", model()!!.portfolioTitle)
        assertEquals(listOf("2330", "2317", "2454", "0050"), model()!!.holdings!!.map { it.displaySymbol })
    }
}
