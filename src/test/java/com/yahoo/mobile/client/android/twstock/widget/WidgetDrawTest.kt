package com.yahoo.mobile.client.android.twstock.widget

import android.appwidget.AppWidgetManager
import android.view.View
import androidx.glance.appwidget.state.updateAppWidgetState
import com.google.gson.Gson
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitTrue
import com.yahoo.mobile.client.android.twstock.BackendTestSupport.awaitValue
import com.yahoo.mobile.client.android.twstock.newslist.NewsCategory
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest
import com.yahoo.mobile.client.android.twstock.widget.WidgetConfigTest.Companion.place
import com.yahoo.mobile.client.android.twstock.widget.WidgetConfigTest.Companion.state
import com.yahoo.mobile.client.android.twstock.widget.news.NewsWidgetConfigActivity
import com.yahoo.mobile.client.android.twstock.widget.news.NewsWidget
import com.yahoo.mobile.client.android.twstock.widget.news.NewsWidgetReceiver
import com.yahoo.mobile.client.android.twstock.widget.news.NewsWidgetRefreshWorker
import com.yahoo.mobile.client.android.twstock.widget.news.NewsWidgetUiModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The news widget on the home screen: what its refresh worker loads, Glance's session draws into the
 * view that the widget manager hands the host. One test a class: Glance's session runs in
 * WorkManager, which keeps the first test's application.
 */
@RunWith(RobolectricTestRunner::class)
class WidgetDrawTest {

    @Test
    fun theWorkersNewsAreDrawnIntoTheWidgetsView() {
        val context = RuntimeEnvironment.getApplication()
        ContextRegistry.setApplicationContextRef(WeakReference(context))
        val appWidgetId = 7
        val (glanceId) = place(NewsWidgetReceiver::class.java, NewsWidgetConfigActivity::class.java, appWidgetId)
        fun shown() = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(appWidgetId)?.let { view ->
            view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 1000, 2000)
            QspTabsTest.texts(view)
        }.orEmpty()

        // The category saved as the settings screen saves it, and the worker it starts.
        runBlocking { updateAppWidgetState(context, glanceId) { it[NewsWidget.PREFERENCE_KEY_NEWS_CATEGORY] = NewsCategory.TwMarket.name } }
        NewsWidgetRefreshWorker.enqueue(context, glanceId)
        val news = awaitValue {
            state(glanceId)[NewsWidget.PREFERENCE_KEY_UI_STATE]
                ?.let { Gson().fromJson(it, NewsWidgetUiModel::class.java).newsItems }
        }
        awaitTrue { shown().containsAll(listOf(NewsCategory.TwMarket.title, news.first().title, news.first().provider)) }
    }
}
