/*
 * Immutable snapshot of the related stories; the defaults give an idle state with an empty but
 * nullable story list and adFrequency 1.
 */
package com.valsatec.article.ui.view.state

import com.valsatec.article.ui.viewmodel.ArticleContent

internal data class RelatedStoryState(
    val isLoading: Boolean = false,
    val relatedStories: List<ArticleContent>? = emptyList(),
    val erroredOut: Boolean = false,
    val adReady: Boolean = false,
    val adFrequency: Int = 1
)
