package com.yahoo.mobile.client.android.twstock.article

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import backend.BackendServer
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.util.DeeplinkHelper
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * An article link opens the article screen, which reads the story from the content gateway (the
 * back-end stand-in here) and shows its title and body.
 */
@RunWith(RobolectricTestRunner::class)
class StockArticleActivityTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            BackendServer.start()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            BackendServer.stop()
        }
    }

    private fun collect(view: View, texts: MutableList<String>, bodies: MutableList<String>) {
        if (view is TextView) texts += view.text.toString()
        if (view is WebView) shadowOf(view).lastLoadDataWithBaseURL?.let { bodies += it.data }
        if (view is ViewRootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode, texts)
        if (view is ViewGroup) for (index in 0 until view.childCount) collect(view.getChildAt(index), texts, bodies)
    }

    private fun collect(node: SemanticsNode, texts: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
        node.children.forEach { collect(it, texts) }
    }

    @Test
    fun anArticleLinkShowsTheStorysTitleAndBody() {
        val command = runBlocking { DeeplinkHelper.parse("ytwstock://article/c1a1e7b2-0001-4a10-9a01-000000000001") }
        val article = command as Navigator.Command.ShowArticle
        val activity = Robolectric.buildActivity(
            StockArticleActivity::class.java, StockArticleActivity.createIntent(article.id!!, article.isMute)
        ).setup().get()

        val texts = mutableListOf<String>()
        val bodies = mutableListOf<String>()
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            texts.clear()
            bodies.clear()
            collect(activity.window.decorView, texts, bodies)
            if ("台積電法說會在即 法人看好先進製程需求" in texts && bodies.isNotEmpty()) break
        }
        assertTrue(texts.toString(), "台積電法說會在即 法人看好先進製程需求" in texts)
        assertTrue(bodies.toString(), bodies.any { "法人預期營收維持成長" in it })
    }
}
