package com.yahoo.mobile.client.android.twstock.widget

import android.content.Intent
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.widget.news.NewsWidget
import com.yahoo.mobile.client.android.twstock.widget.news.NewsWidgetClickNewsAction
import com.yahoo.mobile.client.android.twstock.widget.portfolio.PortfolioWidgetHoldingClickAction
import java.lang.ref.WeakReference
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Tapping an item of a home-screen widget opens the app at that item. */
@RunWith(RobolectricTestRunner::class)
class WidgetClickActionTest {

    private val context = RuntimeEnvironment.getApplication()
    private val glanceId = object : GlanceId {}

    @Before
    fun registerContext() {
        ContextRegistry.setApplicationContextRef(WeakReference(context))
    }

    private fun nextStartedIntent(): Intent = shadowOf(context).nextStartedActivity

    @Test
    fun holdingAndNewsItemsOpenTheirDeepLinksInTheMainActivity() = runBlocking {
        PortfolioWidgetHoldingClickAction().onAction(
            context, glanceId,
            actionParametersOf(ActionParameters.Key<String>(PortfolioWidgetHoldingClickAction.EXTRA_SYMBOL) to "2330.TW")
        )
        val quote = nextStartedIntent()
        assertEquals(MainActivityV2::class.java.name, quote.component?.className)
        assertEquals("ytwstock://quote/2330.TW", quote.dataString)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, quote.flags and Intent.FLAG_ACTIVITY_NEW_TASK)

        NewsWidgetClickNewsAction().onAction(
            context, glanceId,
            actionParametersOf(NewsWidget.PARAM_NEWS_ID_KEY to "n1", NewsWidget.PARAM_NEWS_CONTENT_TYPE_KEY to "VIDEO")
        )
        assertEquals("ytwstock://video/n1", nextStartedIntent().dataString)

        NewsWidgetClickNewsAction().onAction(
            context, glanceId,
            actionParametersOf(NewsWidget.PARAM_NEWS_ID_KEY to "n2", NewsWidget.PARAM_NEWS_CONTENT_TYPE_KEY to "STORY")
        )
        assertEquals("ytwstock://article/n2", nextStartedIntent().dataString)
    }
}
