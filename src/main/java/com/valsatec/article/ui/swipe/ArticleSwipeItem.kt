/*
 * Parcelable description of an article that links to the item after it.
 */
package com.valsatec.article.ui.swipe

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ArticleSwipeItem(
    val articleUuid: String = "",
    val articleUrl: String = "",
    val nextArticleBannerTitle: String = "",
    val next: ArticleSwipeItem? = null
) : Parcelable {
    /**
     * Derived from the data-class hashCode, which covers the whole next chain, so equal items
     * share an id.
     */
    val id: Long
        get() {
            return hashCode().toLong()
        }
}
