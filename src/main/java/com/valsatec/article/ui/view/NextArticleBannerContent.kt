/*
 * Renders the next-article banner from nullable inputs: ArticleNextArticleBanner wraps its
 * arguments in a holder whose Content calls NextArticleBanner, filling in defaults where data is
 * missing. A new NextArticleSwipeHintTap is passed as the tap callback, so hint taps reach
 * tracking.
 */
package com.valsatec.article.ui.view

import androidx.compose.runtime.Composable
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.swipe.ArticleSwipeItem
import com.valsatec.article.ui.swipe.interfaces.ISwipeActionListener
import com.valsatec.article.ui.view.sections.compose.NextArticleBanner
import com.valsatec.article.ui.viewmodel.ArticleContent

private class NextArticleBannerContent(
    private val content: ArticleContent?,
    private val nextArticleSwipeItem: ArticleSwipeItem?,
    private val articleViewConfig: ArticleViewConfig?,
    private val nextArticleBannerTitle: String,
    private val swipeActionListener: ISwipeActionListener
) {

    @Composable
    fun Content() {
        // A null content gives an empty title, a null config an empty tracking map, and a missing
        // next item an empty next-article id. The content itself is passed through as it is, even
        // when null.
        NextArticleBanner(
            content?.title ?: "",
            nextArticleBannerTitle,
            content,
            swipeActionListener,
            NextArticleSwipeHintTap(),
            articleViewConfig?.additionalTrackingParams ?: emptyMap(),
            nextArticleSwipeItem?.next?.articleUuid ?: ""
        )
    }
}

@Composable
internal fun ArticleNextArticleBanner(
    articleContent: ArticleContent?,
    nextArticleSwipeItem: ArticleSwipeItem?,
    articleViewConfig: ArticleViewConfig?,
    nextArticleBannerTitle: String,
    swipeActionListener: ISwipeActionListener
) = NextArticleBannerContent(
    articleContent, nextArticleSwipeItem, articleViewConfig, nextArticleBannerTitle, swipeActionListener
).Content()
