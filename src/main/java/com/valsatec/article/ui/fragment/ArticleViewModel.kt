/*
 * Loads articles through a weakly held content provider on the IO dispatcher and enriches each
 * result before returning it: all loaders attach X-Ray entities, and depending on the loader also
 * slideshow images or a post UUID. Each loader first checks an in-memory article field and returns
 * it instead of fetching when it is set. Separately, it drives a short-lived inline PCE state. An
 * action is published to a StateFlow and then reset to NO_UI after a per-action delay, while a
 * callback is told whether blocking UI is showing. Starting a new action cancels the previous
 * timer job, and clearing the ViewModel cancels it too.
 */
package com.valsatec.article.ui.fragment

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valsatec.article.ui.enums.ArticleType
import com.valsatec.article.ui.interfaces.IArticleContentProvider
import com.valsatec.article.ui.view.inlinepce.InlinePCEActions
import com.valsatec.article.ui.viewmodel.Article
import com.valsatec.article.ui.viewmodel.SlideshowImages
import com.valsatec.article.ui.xray.provider.XRayContentProvider
import java.lang.ref.WeakReference
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The provider is held weakly, so any loader falls back to emptyArticle when the reference is null
 * or its target has been collected.
 */
class ArticleViewModel(private val application : Application, private val articleContentProvider: WeakReference<IArticleContentProvider>?): ViewModel() {
    private var cachedArticle: Article? = null
    private var nextArticle: Article? = null
    /**
     * Current inline PCE state, starting at NO_UI and exposed read-only through
     * getInlinePCEActions.
     */
    private var actionsState = MutableStateFlow(InlinePCEActions.NO_UI)
    /**
     * Timer job from the latest onInlinePCEAction call, kept so that a newer action or onCleared
     * can cancel it.
     */
    private var pendingJob : Job? = null

    internal fun getInlinePCEActions(): StateFlow<InlinePCEActions> {
        return actionsState
    }

    /**
     * Returns cachedArticle while it is set and refresh is false. Otherwise it asks the provider
     * on the IO dispatcher, substitutes emptyArticle when no provider is reachable, and attaches
     * X-Ray entities but no slideshow images.
     */
    suspend fun forceGetArticleByUrl(url: String, refresh: Boolean = false, articleArgsBundle: Bundle? = null): Article? {
        if (cachedArticle != null && !refresh) return cachedArticle ?: Article(errorCode = 700)
        return cachedArticle ?: withContext(viewModelScope.coroutineContext + Dispatchers.IO) {
            (articleContentProvider?.get()
                ?.forceGetArticleByUrl(url, articleArgsBundle)
                ?: emptyArticle)
                .addXRayEntities()
        }
    }

    suspend fun forceGetArticleByUUID(uuid: String, refresh: Boolean = false, articleArgsBundle: Bundle? = null): Article? {
        if (cachedArticle != null && !refresh) return cachedArticle ?: emptyArticle
        return cachedArticle ?: withContext(viewModelScope.coroutineContext + Dispatchers.IO) {
            (articleContentProvider?.get()
                ?.forceGetArticleByUUID(uuid, articleArgsBundle)
                ?: emptyArticle)
                .addXRayEntities()
                .addSlideshowImages()
        }
    }

    /**
     * Follows the same path as forceGetArticleByUrl, and also stores the URL's fragment as the
     * content's postUuid.
     */
    suspend fun getArticleByUrl(url: String, refresh: Boolean = false, articleArgsBundle: Bundle? = null): Article? {
        if (cachedArticle != null && !refresh) return cachedArticle ?: Article(errorCode = 700)
        return cachedArticle ?: withContext(viewModelScope.coroutineContext + Dispatchers.IO) {
            (articleContentProvider?.get()
                ?.getArticleByUrl(url, articleArgsBundle)
                ?: emptyArticle)
                .addXRayEntities()
                .applyPostUuid(url)
        }
    }

    suspend fun getArticleByUUID(uuid: String, refresh: Boolean = false, articleArgsBundle: Bundle? = null): Article? {
        if (cachedArticle != null && !refresh) return cachedArticle ?: emptyArticle
        return cachedArticle ?: withContext(viewModelScope.coroutineContext + Dispatchers.IO) {
            (articleContentProvider?.get()
                ?.getArticleByUUID(uuid, articleArgsBundle)
                ?: emptyArticle)
                .addXRayEntities()
                .addSlideshowImages()
        }
    }

    /**
     * Unlike the current-article loaders, this ignores cachedArticle and short-circuits only on
     * nextArticle.
     */
    suspend fun getNextArticleByUrl(url: String, articleArgsBundle: Bundle? = null): Article? {
        if (nextArticle != null) return nextArticle
        return withContext(viewModelScope.coroutineContext + Dispatchers.IO) {
            (articleContentProvider?.get()
                ?.getArticleByUrl(url, articleArgsBundle)
                ?: emptyArticle)
                .addXRayEntities()
        }
    }

    suspend fun getNextArticleByUUID(uuid: String, articleArgsBundle: Bundle? = null): Article? {
        if (nextArticle != null) return nextArticle
        return withContext(viewModelScope.coroutineContext + Dispatchers.IO) {
            (articleContentProvider?.get()
                ?.getArticleByUUID(uuid, articleArgsBundle)
                ?: emptyArticle)
                .addXRayEntities()
                .addSlideshowImages()
        }
    }

    internal fun onInlinePCEAction(action: InlinePCEActions, onInlinePCEAction: (Boolean) -> Unit) {
        // Cancelling first means only the newest action's reset timer runs, so an earlier delay
        // cannot clear a later state.
        if (pendingJob?.isActive == true) pendingJob?.cancel()
        pendingJob = viewModelScope.launch(Dispatchers.Main) {
            updateInlinePCEState(action, onInlinePCEAction)
            // For example, SHOW_BLOCKING_UI stays for 5000 ms while the callback holds true, then
            // NO_UI is set and the callback receives false. NO_UI and any other action reset
            // immediately.
            val dismissDelay = when (action) {
                InlinePCEActions.SHOW_BLOCKING_UI -> 5000L
                InlinePCEActions.SHOW_ERROR_UI -> 3500L
                InlinePCEActions.NO_UI -> 0L
                else -> 0L
            }
            delay(dismissDelay)
            updateInlinePCEState(InlinePCEActions.NO_UI, onInlinePCEAction)
        }
    }

    /**
     * Resets the state directly without cancelling pendingJob, so a timer that is still running
     * will later set NO_UI again.
     */
    internal fun onErrorToastDismissed() {
        actionsState.value = InlinePCEActions.NO_UI
    }

    private fun updateInlinePCEState(action: InlinePCEActions, onInlinePCEAction: (Boolean) -> Unit) {
        actionsState.value = action
        // The flag is true only for SHOW_BLOCKING_UI, so every other action, including the final
        // reset, reports false.
        onInlinePCEAction.invoke(action == InlinePCEActions.SHOW_BLOCKING_UI)
    }

    private fun Article.applyPostUuid(articleUrl: String): Article {
        // The fragment is the part after '#'. Without one, or when the string is not a valid URI,
        // postUuid becomes null; nothing is set when articleContent is null.
        articleContent?.postUuid = articleUrl.extractFragment()
        return this
    }

    private suspend fun Article.addSlideshowImages(): Article {
        if (articleContent == null || articleContent.type != ArticleType.SLIDE_SHOW) return this
        // Fetch the first page of slides only when none are present yet
        val slideshowImagesIsNullOrEmpty = articleContent.slideshowImages == null ||
            articleContent.slideshowImages?.slideshowItems?.isEmpty() == true
        if(slideshowImagesIsNullOrEmpty) {
            // Requests 25 items starting at index 0. A null result, such as when the provider is
            // unreachable, leaves slideshowImages null.
            articleContent.slideshowImages = getSlideShowItems(articleContent.uuid, 0, 25)
        }
        return this
    }

    private suspend fun Article.addXRayEntities(): Article {
        // Entities that are already present are not fetched again, and articles without content
        // pass through unchanged.
        if (articleContent == null || articleContent.entities != null) return this
        articleContent.entities = XRayContentProvider.getXRayByUUID(articleContent.uuid, application)
        return this
    }

    suspend fun getSlideShowItems(uuid: String, start: Int, count: Int): SlideshowImages? {
        // Returns null when the weak provider reference is null or has been cleared.
        return articleContentProvider?.get()?.getSlidesPage(uuid, start, count)
    }

    private fun String.extractFragment(): String? {
        return try {
            URI(this).fragment
        } catch (ex: java.lang.Exception) {
            null
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops any pending reset timer so it cannot update state after the ViewModel is cleared.
        pendingJob?.cancel()
    }

    companion object {
        /**
         * A single shared placeholder returned whenever no provider is reachable. Because the
         * enrichers mutate articleContent in place, any content it carries is shared by every such
         * result.
         */
        private val emptyArticle: Article = Article(errorCode = 700)
    }
}
