package com.valsatec.article.ui.view.sections.relatedstories.compose

import com.valsatec.article.ui.ArticleUIController
import com.valsatec.article.ui.config.NCPRequestConfig
import com.valsatec.article.ui.viewmodel.ArticleContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Fetches an article's related stories of one module type from the registered related stories
 * content provider: Loading first, then Success with the stories, or Error when no provider or
 * no request config is set.
 */
internal class RelatedStoriesContentUsecase {

    operator fun invoke(
        uuid: String,
        ncpRequestConfig: NCPRequestConfig?,
        moduleType: String,
        listId: String?
    ): Flow<UiState<List<ArticleContent>>> = flow {
        emit(UiState.Loading())
        val provider = ArticleUIController.getRelatedStoriesContentProvider()
        if (provider == null || ncpRequestConfig == null) {
            emit(UiState.Error("No related stories provider or request config"))
        } else {
            emit(UiState.Success(provider.getRelatedStories(moduleType, uuid, listId, ncpRequestConfig)))
        }
    }.flowOn(Dispatchers.IO)
}
