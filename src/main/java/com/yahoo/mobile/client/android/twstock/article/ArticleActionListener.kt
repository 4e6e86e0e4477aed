/*
 * Bridges article-screen events from the article library's IArticleActionListener to app
 * behaviour. Share clicks build a chooser intent. Link clicks are routed through DeeplinkHelper
 * and the host activity's Navigator, or else open in WebViewActivity. Recirculation clicks reopen
 * StockArticleActivity. Engagement-bar custom items go first to EngagementBarHelper, and only
 * reach the interface's default handling when the helper reports it did not handle them.
 */
package com.yahoo.mobile.client.android.twstock.article

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleCoroutineScope
import com.valsatec.article.ui.enums.ActionType
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.mobile.client.android.twstock.WebViewActivity
import com.yahoo.mobile.client.android.twstock.article.engagementbar.EngagementBarHelper
import com.yahoo.mobile.client.android.twstock.navigation.Navigator
import com.yahoo.mobile.client.android.twstock.util.DeeplinkHelper
import com.yahoo.mobile.client.android.twstock.util.findActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@StabilityInferred(parameters = 1)
class ArticleActionListener(
    private val engagementBarHelper: EngagementBarHelper
) : IArticleActionListener {

    override fun onArticleElementClick(
        actionType: ActionType,
        content: ArticleContent,
        context: Context,
        trackingParams: Map<String, String>?
    ): Boolean = when (actionType) {
        ActionType.SHARE_CLICK -> {
            // Sharing needs both link and title; if either is null the click is still reported as
            // handled and nothing is sent.
            val address = content.link ?: return true
            val title = content.title ?: return true

            val myIntent = Intent()
            myIntent.action = Intent.ACTION_SEND
            myIntent.type = "text/html"
            // Shared text is the title, a newline, then the link, so title "A" with link "b"
            // becomes "A\nb".
            myIntent.putExtra(Intent.EXTRA_TEXT, "$title\n$address")
            context.startActivity(Intent.createChooser(myIntent, null))
            true
        }
        // The remaining element actions return false and are not handled here.
        ActionType.COMMENTS_CLICK -> false
        ActionType.AUTHOR_CLICK -> false
        ActionType.PUBLISHER_CLICK -> false
        ActionType.Expand, ActionType.Collapse -> false
    }

    override suspend fun onArticleLinkClick(
        url: String,
        content: ArticleContent,
        context: Context,
        trackingParams: Map<String, String>?,
        isValidArticleUrl: Boolean?
    ): Boolean {
        // A null command means the URL maps to no in-app destination.
        val command = DeeplinkHelper.parseUniversalLink(url)

        // Links the app can handle itself are navigated in-app; anything else opens in a web view
        if (command != null) {
            // If the context's activity does not implement Navigator, the parsed command is
            // dropped and the URL falls through to the web view below.
            val activity = context.findActivity()
            (activity as? Navigator)?.let {
                it.execute(command)
                return true
            }
        }

        // Starting the activity is switched to the main dispatcher because this suspend function
        // may be resumed on another thread.
        withContext(Dispatchers.Main) {
            context.startActivity(WebViewActivity.createIntent(url))
        }
        // Every link click, in-app or web view, is reported as handled.
        return true
    }

    override fun onRecirculationStoryClick(
        position: Int,
        uuids: List<String>,
        context: Context,
        trackingParams: Map<String, String>?
    ) {
        // Stories and videos open the same pager with the whole uuid list, starting at the clicked
        // position.
        context.startActivity(StockArticleActivity.createIntent(uuids, position, false))
    }

    override fun onRecirculationVideoClick(
        position: Int,
        uuids: List<String>,
        context: Context,
        trackingParams: Map<String, String>?
    ) {
        context.startActivity(StockArticleActivity.createIntent(uuids, position, false))
    }

    override fun onEngagementBarCustomItemClicked(
        customItemId: String,
        customItem: ImageView,
        content: ArticleContent,
        trackingParams: MutableMap<String, String>
    ) {

        // The helper returns true when it handled the item itself; false triggers the interface's
        // default behaviour.
        if (!engagementBarHelper.onEngagementBarCustomItemClicked(customItemId, customItem, content))
            super.onEngagementBarCustomItemClicked(customItemId, customItem, content, trackingParams)
    }

    override fun onEngagementBarCustomItemShown(
        customItemId: String,
        customItem: ImageView,
        content: ArticleContent,
        trackingParams: MutableMap<String, String>,
        scope: LifecycleCoroutineScope?
    ) {
        if (!engagementBarHelper.onEngagementBarCustomItemShown(customItemId, customItem, content))
            super.onEngagementBarCustomItemShown(
                customItemId,
                customItem,
                content,
                trackingParams,
                scope
            )
    }

    /**
     * Consent link clicks are intentionally ignored.
     */
    override fun onPCEConsentLinkClicked(context: Context) {
    }
}
