/*
 * Answers the UI's article requests by passing each one on to ArticleRepository, and the force
 * variants go to its forcing counterparts. The Bundle argument is never read.
 */
package com.valsatec.article.core.repository

import android.os.Bundle

import com.valsatec.article.ui.interfaces.IArticleContentProvider
import com.valsatec.article.ui.viewmodel.Article
import com.valsatec.article.ui.viewmodel.SlideshowImages

internal class ArticleNWContentProvider : IArticleContentProvider {
    override suspend fun forceGetArticleByUUID(uuid: String, bundle: Bundle?): Article? {
        // The single UUID is wrapped in a list and only the first result is returned; first()
        // throws if the repository gives back nothing.
        return ArticleRepository.forceGetArticlesByUUID(listOf(uuid)).first()
    }

    override suspend fun forceGetArticleByUrl(url: String, bundle: Bundle?): Article? {
        return ArticleRepository.forceGetArticleByUrl(url)
    }

    override suspend fun getArticleByUUID(uuid: String, bundle: Bundle?): Article? {
        return ArticleRepository.getArticlesByUUID(listOf(uuid)).first()
    }

    override suspend fun getArticleByUrl(url: String, bundle: Bundle?): Article? {
        return ArticleRepository.getArticleByUrl(url)
    }

    /**
     * Start and count are passed through unchanged, so any paging checks happen in the repository.
     */
    override suspend fun getSlidesPage(uuid: String, start: Int, count: Int): SlideshowImages? {
        return ArticleRepository.getSlidesPage(uuid, start, count)
    }
}
