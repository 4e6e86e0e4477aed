/*
 * Renders a related-story row with the SDK's standard binding, then replaces the published-time
 * text with a relative time. The layout passed in must contain the published-time TextView,
 * because the view is looked up once when the row is built and reused for every bind.
 */
package com.yahoo.mobile.client.android.twstock.article.related

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.valsatec.article.ui.config.RelatedStoriesFeatureConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.view.sections.relatedstories.RelatedStoryItemView
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.twstock.util.formatRelativeTimeFromLongSecond

import java.lang.ref.WeakReference

class StockRelatedStoryItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, storyLayout: Int,
) : RelatedStoryItemView(context, attrs, defStyleAttr, storyLayout) {

    /**
     * findViewById returns a platform type, so if the layout lacks this id the assignment to a
     * non-null TextView throws during construction.
     */
    private val publishedTime: TextView =
        findViewById(R.id.article_ui_sdk_related_item_published_time)

    override fun bindStory(
        content: ArticleContent,
        relatedStories: List<ArticleContent>,
        featureConfig: RelatedStoriesFeatureConfig,
        actionListener: WeakReference<IArticleActionListener>?,
        moduleType: String,
        position: Int,
        sectionIndex: Int?,
        additionalTrackingParams: MutableMap<String, String>,
    ) {
        // The base binding runs first so that the line below has the last word on the
        // published-time text.
        super.bindStory(
            content,
            relatedStories,
            featureConfig,
            actionListener,
            moduleType,
            position,
            sectionIndex,
            additionalTrackingParams,
        )
        // publishedAt goes to the seconds-based formatter, so the row shows a time relative to now
        // rather than a fixed timestamp.
        publishedTime.text = formatRelativeTimeFromLongSecond(content.publishedAt)
    }
}
