/*
 * Passes each related-stories request unchanged to ArticleRepository.getRelatedStoriesContent and
 * returns that list as is; it keeps no state of its own, so separate calls do not affect each
 * other.
 */
package com.valsatec.article.core.repository

import com.valsatec.article.ui.config.NCPRequestConfig
import com.valsatec.article.ui.interfaces.IArticleRelatedStoriesContentProvider
import com.valsatec.article.ui.viewmodel.ArticleContent

/**
 * Serves the related stories of an article from the article repository.
 */
internal class RelatedStoriesContentProvider : IArticleRelatedStoriesContentProvider {
    override suspend fun getRelatedStories(
        type: String?,
        uuid: String,
        listId: String?,
        ncpRequestConfig: NCPRequestConfig
    ): List<ArticleContent> {
        return ArticleRepository.getRelatedStoriesContent(type, uuid, listId, ncpRequestConfig)
    }
}
