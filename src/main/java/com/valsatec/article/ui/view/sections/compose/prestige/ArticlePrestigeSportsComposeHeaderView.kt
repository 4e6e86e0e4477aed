package com.valsatec.article.ui.view.sections.compose.prestige

import androidx.compose.runtime.Composable
import com.valsatec.article.ui.config.ArticleViewConfig
import com.valsatec.article.ui.interfaces.IArticleActionListener
import com.valsatec.article.ui.viewmodel.ArticleContent
import java.lang.ref.WeakReference

/**
 * The prestige header with the sports redesign on. Nothing in the SDK tells the sports layout
 * apart, so it shows the standard prestige header for the same content.
 */
@Composable
internal fun ArticlePrestigeSportsComposeHeaderView(
    content: ArticleContent,
    articleActionListener: WeakReference<IArticleActionListener>?,
    articleViewConfig: ArticleViewConfig?
) = ArticlePrestigeComposeHeaderStandardView(content, articleActionListener, articleViewConfig)
