package com.yahoo.mobile.client.android.twstock

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.yahoo.mobile.client.android.twstock.qsp.QspTabsTest.Companion.find

/** For tests of Compose screens: the texts a view tree shows, the semantics node that shows a text, and a click on it. */
object SemanticsTestSupport {

    private fun nodes(view: View): List<SemanticsNode> = composeRoots(view).flatMap { root ->
        generateSequence(listOf(root.semanticsOwner.unmergedRootSemanticsNode)) { level -> level.flatMap { it.children }.takeIf { it.isNotEmpty() } }.flatten()
    }

    /** The visible texts of a view tree, Compose texts included, in drawing order. */
    fun texts(view: View, texts: MutableList<String> = mutableListOf()): List<String> {
        if (view.visibility != View.VISIBLE) return texts
        if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
        if (view is ViewRootForTest) texts(view.semanticsOwner.unmergedRootSemanticsNode, texts)
        if (view is ViewGroup) for (index in 0 until view.childCount) texts(view.getChildAt(index), texts)
        return texts
    }

    private fun texts(node: SemanticsNode, texts: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.isNotBlank()) texts += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.isNotBlank()) texts += it.text }
        node.children.forEach { texts(it, texts) }
    }

    /** The text that follows [label] in these texts (a figure after its label), empty when [label] is absent or last. */
    fun List<String>.valueAfter(label: String): String = indexOf(label).let { if (it < 0) "" else getOrNull(it + 1).orEmpty() }

    /** The first Compose list under [view] that scrolls to an item by its index, or null. */
    fun scrollableList(view: View): SemanticsNode? =
        composeRoots(view).firstNotNullOfOrNull { it.semanticsOwner.unmergedRootSemanticsNode.find { node -> SemanticsActions.ScrollToIndex in node.config } }

    /** The Compose roots under [view], itself included, in drawing order. */
    fun composeRoots(view: View): List<ViewRootForTest> = listOfNotNull(view as? ViewRootForTest) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { composeRoots(group.getChildAt(it)) } }.orEmpty())

    /** The node that shows [text]. */
    fun holding(root: View, text: String): SemanticsNode =
        nodes(root).first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }

    /** The nearest clickable node holding [text]: the node with the text or the first clickable one above it. */
    fun clickableHolding(root: View, text: String): SemanticsNode =
        generateSequence(holding(root, text)) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }

    /** Clicks the nearest clickable node holding [text], as a finger does, and lets the screen settle (BackendTestSupport.settle). */
    fun click(root: View, text: String) {
        clickableHolding(root, text).config[SemanticsActions.OnClick].action!!.invoke()
        BackendTestSupport.settle(root)
    }
}
