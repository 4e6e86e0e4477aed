/*
 * Sets up an article engagement bar with one custom home item and handles it. getConfig builds the
 * config from the id in EngagementBarButton and registers this object as the item listener. The
 * shown and clicked handlers compare the incoming id with that key. On a match they paint the home
 * icon or open MainActivityV2 and return true; any other id gets false.
 */
package com.yahoo.mobile.client.android.twstock.article.engagementbar

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.ImageView

import com.valsatec.article.ui.config.EngagementBarConfig
import com.valsatec.article.ui.config.EngagementBarCustomItem
import com.valsatec.article.ui.interfaces.IArticleEngagementBarItemListener
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.MainActivityV2

class EngagementBarHelper : IArticleEngagementBarItemListener {
    private fun onHomeButtonShown(customItem: ImageView) {
        customItem.setImageResource(R.drawable.ic_home)
        // SRC_ATOP tints only the drawable's opaque pixels white, so the icon keeps its shape.
        customItem.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
    }

    private fun onHomeButtonClicked(context: Context) {
        Intent(context, MainActivityV2::class.java).apply {
            // Clear-top brings an existing MainActivityV2 in the task forward and finishes the
            // activities above it, instead of stacking another copy.
            flags += Intent.FLAG_ACTIVITY_CLEAR_TOP
        }.run {
            context.startActivity(this)
        }
    }

    fun getConfig(): EngagementBarConfig {
        return EngagementBarConfig.Builder()
            .engagementBarCustomItems(
                listOf(
                    EngagementBarCustomItem(
                        EngagementBarButton.ENGAGEMENT_BAR_HOME_ITEM_ID,
                        true,
                        false,
                        EngagementBarButton.ENGAGEMENT_BAR_HOME_ITEM_ID
                    )
                )
            )
            .engagementBarItemListener(this)
            .build()
    }

    fun onEngagementBarCustomItemClicked(
        customItemId: String,
        customItem: ImageView,
        content: ArticleContent
    ): Boolean {
        if (customItemId == EngagementBarButton.ENGAGEMENT_BAR_HOME_ITEM_ID) {
            onHomeButtonClicked(customItem.context)
            return true
        }
        return false
    }

    fun onEngagementBarCustomItemShown(
        customItemId: String,
        customItem: ImageView,
        content: ArticleContent
    ): Boolean {
        if (customItemId == EngagementBarButton.ENGAGEMENT_BAR_HOME_ITEM_ID) {
            onHomeButtonShown(customItem)
            return true
        }
        return false
    }

    /**
     * Returns true for every item id and content, so no item is disabled here.
     */
    override fun enableItem(itemId: String, content: ArticleContent): Boolean {
        return true
    }
}
