package com.yahoo.mobile.client.android.twstock.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.google.gson.Gson
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.BackendTestSupport
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.SemanticsTestSupport
import com.yahoo.mobile.client.android.twstock.account.AccountHelper
import com.yahoo.mobile.client.android.twstock.newslist.NewsCategory
import com.yahoo.mobile.client.android.twstock.widget.news.NewsWidget
import com.yahoo.mobile.client.android.twstock.widget.news.NewsWidgetConfigActivity
import com.yahoo.mobile.client.android.twstock.widget.news.NewsWidgetReceiver
import com.yahoo.mobile.client.android.twstock.widget.news.NewsWidgetUiModel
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
 * Setting a home-screen widget up: its settings screen saves the choice (here a news category) and
 * its refresh worker fills the widget's state from the back end, which Glance draws. One test a class: a later test's
 * workers would not run with the WorkManager that the first test's application set up.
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

    companion object {
        private val context get() = RuntimeEnvironment.getApplication()

        /**
         * A widget of [receiver] placed as [appWidgetId], its id in Glance, and the intent the host opens
         * its settings screen with.
         */
        fun place(receiver: Class<*>, configActivity: Class<out Activity>, appWidgetId: Int): Pair<GlanceId, Intent> {
            val providerInfo = AppWidgetProviderInfo().apply { provider = ComponentName(context, receiver) }
            shadowOf(AppWidgetManager.getInstance(context)).addBoundWidget(appWidgetId, providerInfo)
            return GlanceAppWidgetManager(context).getGlanceIdBy(appWidgetId) to
                Intent(context, configActivity).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }

        fun state(glanceId: GlanceId) = runBlocking { getAppWidgetState(context, PreferencesGlanceStateDefinition, glanceId) }

        /** The view that the widget manager hands the host for [appWidgetId], laid out at 1000 × 2000 px. */
        fun shownView(appWidgetId: Int): View? = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(appWidgetId)?.apply {
            measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1000, 2000)
        }

        /**
         * Taps [text] in the view that the widget manager hands the host for [appWidgetId], once it shows there, starts
         * the activity that the tap asks for only where the package manager resolves it, as the system does, and gives
         * the intent that MainActivityV2 is then started with.
         */
        fun tap(appWidgetId: Int, text: String): Intent = BackendTestSupport.startedBy(MainActivityV2::class.java) {
            fun View.showing(): View? = takeIf { (it as? TextView)?.text?.toString() == text }
                ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).showing() } }
            val shown = awaitValue { shownView(appWidgetId)?.showing() }
            // A tap lands on the innermost view that handles clicks.
            generateSequence(shown) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
            val asked = shadowOf(context).nextStartedActivity
            val screen = checkNotNull(context.packageManager.resolveActivity(asked, 0)) { "no activity resolves $asked" }.activityInfo.name
            Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity::class.java), asked).setup()
        }
    }

    /** The texts of the view that the widget manager hands the host for [appWidgetId]. */
    private fun shown(appWidgetId: Int) = shownView(appWidgetId)?.let { SemanticsTestSupport.texts(it) }.orEmpty()

    /** The settings screen shows the saved category once it has read it. */
    private fun View.awaitSelected(text: String) =
        awaitTrue { runCatching { SemanticsTestSupport.clickableHolding(this, text).config.getOrNull(SemanticsProperties.Selected) == true }.getOrDefault(false) }

    @Test
    fun newsWidgetSavesTheChosenCategoryAndItsWorkerLoadsThatCategorysNews() {
        val (glanceId, intent) = place(NewsWidgetReceiver::class.java, NewsWidgetConfigActivity::class.java, 7)
        // A widget set to the portfolio's news before, set to TW market news.
        runBlocking { updateAppWidgetState(context, glanceId) { it[NewsWidget.PREFERENCE_KEY_NEWS_CATEGORY] = NewsCategory.PortfolioNews.name } }
        val activity = Robolectric.buildActivity(NewsWidgetConfigActivity::class.java, intent).setup().get()
        val content = activity.window.decorView
        content.awaitSelected(NewsCategory.PortfolioNews.title)
        SemanticsTestSupport.click(content, NewsCategory.TwMarket.title)
        SemanticsTestSupport.click(content, context.getString(com.yahoo.mobile.client.android.TWStock.R.string.widget_config_save))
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
        // Glance's session draws the worker's news into the view that the widget manager hands the host.
        awaitTrue { shown(7).containsAll(listOf(NewsCategory.TwMarket.title, model.newsItems!!.first().title, model.newsItems!!.first().provider)) }
        // Tapping the first story opens the app at its article.
        assertEquals("ytwstock://article/${model.newsItems!!.first().id}", tap(7, model.newsItems!!.first().title).dataString)

        // Set to the portfolio category while signed out, the widget asks the user to sign in.
        val again = Robolectric.buildActivity(NewsWidgetConfigActivity::class.java, intent).setup().get()
        again.window.decorView.awaitSelected(NewsCategory.TwMarket.title)
        SemanticsTestSupport.click(again.window.decorView, NewsCategory.PortfolioNews.title)
        SemanticsTestSupport.click(again.window.decorView, context.getString(com.yahoo.mobile.client.android.TWStock.R.string.widget_config_save))
        awaitTrue {
            Gson().fromJson(state()[NewsWidget.PREFERENCE_KEY_UI_STATE], NewsWidgetUiModel::class.java).error?.message ==
                NewsWidgetUiModel.errorNoLogin.message
        }
    }
}
