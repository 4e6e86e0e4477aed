/*
 * Fetches article image details and slideshow pages through an ArticleViewModel taken from a
 * ViewModelProvider on the hosting AppCompatActivity, and passes the results to the listener. Each
 * fetch is a coroutine in that activity's lifecycleScope; if the context is not an
 * AppCompatActivity, activity is null and nothing launches. The offset, index and list size come
 * from the intent bundle.
 */
package com.valsatec.article.ui.slideshow.lightbox.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.valsatec.article.ui.fragment.ArticleViewModel
import com.valsatec.article.ui.fragment.ArticleViewModelFactory
import com.valsatec.article.ui.interfaces.IArticleContentProvider
import com.valsatec.article.ui.slideshow.lightbox.core.interfaces.IPaginationHelperListener
import com.valsatec.article.ui.slideshow.utils.PaginationHelperCallType
import com.valsatec.article.ui.utils.ActivityUtils
import com.valsatec.article.ui.viewmodel.SlideshowImages
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PaginationHelper(context: Context,
                       private val intentArgBundle: Bundle?,
                       articleContentProvider: WeakReference<IArticleContentProvider>,
                       private var slideShowItems: List<SlideshowImages.SlideshowItem>,
                       private val paginationHelperListener: IPaginationHelperListener) {

    private val activity = ActivityUtils.getActivityContext(context) as? AppCompatActivity
    private val articleViewModel = ViewModelProvider(activity
            ?: AppCompatActivity(), ArticleViewModelFactory(getApplicationFrom(context), articleContentProvider))
            .get(ArticleViewModel::class.java)

    /**
     * Precondition: context must be an Activity, or the cast throws ClassCastException.
     */
    private fun getApplicationFrom(context: Context): Application {
        return (context as Activity).application
    }

    /**
     * The listener fires only if the article, its content and its image are all non-null.
     */
    internal fun fetchImageDetail(articleUuid: String) {
        activity?.lifecycleScope?.launch {
            articleViewModel.getArticleByUUID(articleUuid)?.articleContent?.image?.let {
                paginationHelperListener.onImageDetailFetched(it)
            }
        }
    }

    internal fun fetchSlideItems(articleUuid: String, callType: PaginationHelperCallType) {
        activity?.lifecycleScope?.launch(Dispatchers.Main) {
            // Only a pagination call offsets by the stored list size; other calls start at 0.
            val currentSlideItemsListSize = if (callType == PaginationHelperCallType.PAGINATION_CALL) intentArgBundle?.getInt("current_pagination_list_size") ?: 0 else 0
            val paginationListSize = intentArgBundle?.getInt("current_pagination_list_size") ?: 0
            val currentSlideItemIndex = intentArgBundle?.getInt("current_slide_item_index") ?: 0
            // Only index < 20 decides, as the second clause covers the first: index 10 gives 25,
            // 30 gives 50 * 25 = 1250, and 60 gives 3 * 25 = 75.
            val minimumFetchSize = if (currentSlideItemIndex < 20 && paginationListSize == 0 || currentSlideItemIndex < 20) 25 else calculateFetchSize(currentSlideItemIndex) * 25
            withContext(Dispatchers.IO) {
            }
            // runCatching swallows any failure, and a null result or list also skips the listener.
            runCatching {
                articleViewModel.getSlideShowItems(articleUuid, currentSlideItemsListSize, minimumFetchSize)
            }.onSuccess {
                it?.slideshowItems?.let { slideshowItems ->
                    paginationHelperListener.onDataFetched(callType, it.totalCount, slideshowItems.size, slideshowItems.toMutableList())
                }
            }
        }
    }

    /**
     * Returns 50 when the index is at most 37 (difference below 12.5); beyond that it returns
     * index / 25 + 1, so 60 gives 3.
     */
    internal fun calculateFetchSize(currentSlideItemIndex: Int): Int {
        val difference = (currentSlideItemIndex - 25).toDouble()
        return if (currentSlideItemIndex <= 25 || difference < (25 / 2.0)) {
            50
        } else {
            currentSlideItemIndex / 25 + 1
        }
    }
}
