/*
 * Renders the live blog poll update view through a private holder; ArticleLiveBlogPollUpdate is
 * the composable entry point that ArticleView uses.
 */
package com.valsatec.article.ui.view

import androidx.compose.runtime.Composable
import com.valsatec.article.ui.view.sections.compose.ArticleLiveBlogPollUpdateView

private class ArticleLiveBlogPollContent {
    @Composable
    fun Content() {
        ArticleLiveBlogPollUpdateView()
    }
}

@Composable
internal fun ArticleLiveBlogPollUpdate() = ArticleLiveBlogPollContent().Content()
