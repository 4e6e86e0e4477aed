package com.valsatec.article.ui.interfaces

import android.os.Bundle
import com.valsatec.article.ui.viewmodel.Article
import com.valsatec.article.ui.viewmodel.SlideshowImages

/**
 * Supplies articles and slideshow pages to the article screens.
 */
interface IArticleContentProvider {
    suspend fun getArticleByUUID(uuid: String, bundle: Bundle?): Article?

    suspend fun getArticleByUrl(url: String, bundle: Bundle?): Article?

    suspend fun forceGetArticleByUUID(uuid: String, bundle: Bundle?): Article?

    suspend fun forceGetArticleByUrl(url: String, bundle: Bundle?): Article?

    suspend fun getSlidesPage(uuid: String, start: Int, count: Int): SlideshowImages?
}
