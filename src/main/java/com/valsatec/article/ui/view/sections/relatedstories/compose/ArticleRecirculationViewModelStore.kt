package com.valsatec.article.ui.view.sections.relatedstories.compose

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The view model store of one related-stories view, so its view model lives and is cleared with
 * that view rather than with the screen.
 */
internal class ArticleRecirculationViewModelStore : ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()

    fun clear() = viewModelStore.clear()
}
