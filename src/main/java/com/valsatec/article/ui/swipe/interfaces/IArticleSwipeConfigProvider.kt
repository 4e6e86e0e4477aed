/*
 * Supplies the swipe configuration; as a Parcelable, a provider can be put into a Bundle or
 * Intent.
 */
package com.valsatec.article.ui.swipe.interfaces

import android.os.Parcelable
import com.valsatec.article.ui.config.ArticleSwipeConfig

interface IArticleSwipeConfigProvider : Parcelable {
    fun getArticleSwipeConfig(): ArticleSwipeConfig
}
