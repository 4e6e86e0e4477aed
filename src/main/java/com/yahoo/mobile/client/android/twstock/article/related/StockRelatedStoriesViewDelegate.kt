/*
 * Supplies the article SDK with related-story rows. Each getView call builds a fresh
 * StockRelatedStoryItemView on the app's own layout, and onDestroy has nothing to release.
 */
package com.yahoo.mobile.client.android.twstock.article.related

import android.content.Context

import com.valsatec.article.ui.interfaces.IRelatedStoriesViewDelegate
import com.valsatec.article.ui.view.sections.relatedstories.RelatedStoryItemView
import com.yahoo.mobile.client.android.TWStock.R

class StockRelatedStoriesViewDelegate : IRelatedStoriesViewDelegate {

    override fun onDestroy() {
        // do nothing.
    }

    override fun getView(context: Context): RelatedStoryItemView {
        return StockRelatedStoryItemView(context = context, storyLayout = R.layout.view_article_related_story_item)
    }
}
