/*
 * Reports next-article banner clicks through LiveData. This class only ever sets the flag to true.
 */
package com.valsatec.article.ui.swipe

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valsatec.article.ui.viewmodel.ArticleContent

class ArticleSwipeViewModel : ViewModel() {
    val nextArticleBannerClicks = MutableLiveData(false)

    @Suppress("UNUSED_PARAMETER")
    fun nextArticleBannerClicked(content: ArticleContent, context: Context) {
        nextArticleBannerClicks.value = true
    }
}
