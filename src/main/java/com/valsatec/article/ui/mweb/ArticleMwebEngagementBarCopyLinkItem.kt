/*
 * Singleton engagement bar item with id ID_COPY_LINK and the link icon, keeping every default.
 */
package com.valsatec.article.ui.mweb

import com.valsatec.article.ui.R

import kotlinx.parcelize.Parcelize

@Parcelize
object ArticleMwebEngagementBarCopyLinkItem: ArticleMwebEngagementBarItem(
    id = ID_COPY_LINK,
    iconResId = R.drawable.article_ui_sdk_link
) {
}
