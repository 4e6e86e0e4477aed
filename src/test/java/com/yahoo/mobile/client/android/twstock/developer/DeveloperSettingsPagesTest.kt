package com.yahoo.mobile.client.android.twstock.developer

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import java.lang.ref.WeakReference
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Developer settings: each item of the index opens its page, and back returns to the index. */
@RunWith(RobolectricTestRunner::class)
class DeveloperSettingsPagesTest {

    @Before
    fun registerContext() {
        ContextRegistry.setApplicationContextRef(WeakReference(RuntimeEnvironment.getApplication()))
    }

    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> generateSequence(listOf(view.semanticsOwner.unmergedRootSemanticsNode)) { level ->
            level.flatMap { it.children }.takeIf { it.isNotEmpty() }
        }.flatten().toList()
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(root: View) = nodes(root).flatMap { node ->
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
    }

    private fun click(root: View, text: String) {
        val node = nodes(root).first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        val clickable = generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
        clickable.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun eachIndexItemOpensItsPage() {
        val activity = Robolectric.buildActivity(DeveloperSettingsActivity::class.java).setup().get()
        val root = activity.window.decorView
        ShadowLooper.idleMainLooper()
        val index = "開發者設定頁"
        val pages = listOf(
            "使用者資訊", "Opt-In Features", "環境設定", "SharedPreference", "NewsRefreshInterval",
            "PortfolioManager", "Notification", "Compose Component"
        )
        for (page in pages) {
            assertTrue(page, texts(root).contains(index))
            click(root, page)
            assertFalse(page, texts(root).contains(index))
            activity.onBackPressedDispatcher.onBackPressed()
            ShadowLooper.idleMainLooper()
        }
        assertTrue(texts(root).contains(index))
    }
}
