/*
 * Parcelable screen config whose list sets which engagement bar items appear, in order.
 */
package com.valsatec.article.ui.mweb

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class ArticleMwebScreenConfig(
    val engagementBarItemList: List<ArticleMwebEngagementBarItem> = emptyList()
) : Parcelable {

    companion object {
        /**
         * Share comes before font size; copy link and the preview item are left out.
         */
        val default = ArticleMwebScreenConfig(
            engagementBarItemList = listOf(
                ArticleMwebEngagementBarShareItem,
                ArticleMwebEngagementBarFontSizeItem,
            )
        )
    }
}
