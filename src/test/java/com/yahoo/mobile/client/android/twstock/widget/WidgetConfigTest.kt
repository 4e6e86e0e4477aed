package com.yahoo.mobile.client.android.twstock.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.util.Base64
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.google.gson.Gson
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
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
import kotlinx.coroutines.runBlocking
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
    fun setUp() {
        ContextRegistry.setApplicationContextRef(WeakReference(context))
        // The application's start sets the account helper up on the main thread.
        AccountHelper.isUserLoggedIn()
    }

    /**
     * A widget of [receiver] placed as [appWidgetId], its id in Glance, and the intent the host opens
     * its settings screen with. Each test places its own id: Glance's session of a widget outlives its test.
     */
    private fun place(receiver: Class<*>, configActivity: Class<out Activity>, appWidgetId: Int): Pair<GlanceId, Intent> {
        val providerInfo = AppWidgetProviderInfo().apply { provider = ComponentName(context, receiver) }
        shadowOf(AppWidgetManager.getInstance(context)).addBoundWidget(appWidgetId, providerInfo)
        return GlanceAppWidgetManager(context).getGlanceIdBy(appWidgetId) to
            Intent(context, configActivity).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
    }

    private fun state(glanceId: GlanceId) = runBlocking { getAppWidgetState(context, PreferencesGlanceStateDefinition, glanceId) }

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
        val (glanceId, intent) = place(NewsWidgetReceiver::class.java, NewsWidgetConfigActivity::class.java, 7)
        val activity = Robolectric.buildActivity(NewsWidgetConfigActivity::class.java, intent).setup().get()
        val content = activity.window.decorView
        content.clickText(NewsCategory.TwMarket.title)
        content.clickText(context.getString(com.yahoo.mobile.client.android.TWStock.R.string.widget_config_save))
        awaitTrue { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        fun state() = state(glanceId)
        assertEquals(NewsCategory.TwMarket.name, state()[NewsWidget.PREFERENCE_KEY_NEWS_CATEGORY])
        awaitTrue {
            state()[NewsWidget.PREFERENCE_KEY_UI_STATE]?.let { Gson().fromJson(it, NewsWidgetUiModel::class.java) }?.newsItems?.isNotEmpty() == true
        }
        val model = Gson().fromJson(state()[NewsWidget.PREFERENCE_KEY_UI_STATE], NewsWidgetUiModel::class.java)
        assertEquals(10, model.newsItems!!.size)
        assertTrue(model.newsItems!!.all { it.provider.isNotEmpty() })

        // Set to the portfolio category while signed out, the widget asks the user to sign in.
        val again = Robolectric.buildActivity(NewsWidgetConfigActivity::class.java, intent).setup().get()
        again.window.decorView.clickText(NewsCategory.PortfolioNews.title)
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
        val (glanceId, intent) = place(PortfolioWidgetReceiver::class.java, PortfolioWidgetConfigActivity::class.java, 8)
        val activity = Robolectric.buildActivity(PortfolioWidgetConfigActivity::class.java, intent).setup().get()
        val content = activity.window.decorView
        // The portfolios of the account are listed; the back end's first one is chosen.
        awaitTrue { runCatching { content.clickText("自選股1") }.isSuccess }
        content.clickText(context.getString(com.yahoo.mobile.client.android.TWStock.R.string.widget_config_save))
        awaitTrue { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        fun model() = state(glanceId)[PortfolioWidget.PREFERENCE_KEY_UI_MODEL]?.let { Gson().fromJson(it, PortfolioWidgetUiModel::class.java) }
        assertTrue(state(glanceId)[PortfolioWidget.PREFERENCE_KEY_PORTFOLIO_ID]!! > 0)
        awaitTrue { model()?.let { !it.isLoading } == true }
        assertEquals(null, model()!!.error)
        assertEquals("自選股1", model()!!.portfolioTitle)
        assertEquals(listOf("2330", "2317", "2454", "0050"), model()!!.holdings!!.map { it.displaySymbol })
    }
}
