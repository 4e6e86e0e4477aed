/*
 * Creates an ArticleViewModel from the application and an optional weak reference to the content
 * provider.
 */
package com.valsatec.article.ui.fragment

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.valsatec.article.ui.interfaces.IArticleContentProvider

import java.lang.ref.WeakReference

internal class ArticleViewModelFactory(
    private val application: Application,
    private val articleContentProvider: WeakReference<IArticleContentProvider>?
) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested class is not checked: every call builds an ArticleViewModel from the same
        // two values.
        return ArticleViewModel(application, articleContentProvider) as T
    }

}
