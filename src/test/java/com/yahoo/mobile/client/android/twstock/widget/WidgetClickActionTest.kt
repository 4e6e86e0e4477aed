/*
 * Calls the news widget's click action directly with a news id and the "VIDEO" content type. It
 * then checks the intent that the action starts from the application context. No widget is placed:
 * an anonymous GlanceId stands in. The context must be registered before each test, because the
 * action reads it through ContextRegistry.
 */
package com.yahoo.mobile.client.android.twstock.widget

import android.content.Intent
import androidx.glance.GlanceId
import androidx.glance.action.actionParametersOf
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.twstock.MainActivityV2
import com.yahoo.mobile.client.android.twstock.widget.news.NewsWidget
import com.yahoo.mobile.client.android.twstock.widget.news.NewsWidgetClickNewsAction
import java.lang.ref.WeakReference
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Tapping a video story in the news widget opens the app at its video; stories and holdings are tapped in WidgetConfigTest and PortfolioWidgetConfigTest. */
@RunWith(RobolectricTestRunner::class)
class WidgetClickActionTest {

    private val context = RuntimeEnvironment.getApplication()
    private val glanceId = object : GlanceId {}

    @Before
    fun registerContext() {
        // Registered before each test, so the action finds the application context.
        ContextRegistry.setApplicationContextRef(WeakReference(context))
    }

    /**
     * The action starts from the application, not an activity, so the started intent is read from
     * the application's shadow.
     */
    private fun nextStartedIntent(): Intent = shadowOf(context).nextStartedActivity

    @Test
    fun aVideoStoryOpensItsVideoLinkInTheMainActivity() = runBlocking {
        NewsWidgetClickNewsAction().onAction(
            context, glanceId,
            actionParametersOf(NewsWidget.PARAM_NEWS_ID_KEY to "n1", NewsWidget.PARAM_NEWS_CONTENT_TYPE_KEY to "VIDEO")
        )
        val video = nextStartedIntent()
        assertEquals(MainActivityV2::class.java.name, video.component?.className)
        assertEquals("ytwstock://video/n1", video.dataString)
        // The mask isolates FLAG_ACTIVITY_NEW_TASK, which a start from a non-activity context
        // needs, whatever other flags are also set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, video.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
