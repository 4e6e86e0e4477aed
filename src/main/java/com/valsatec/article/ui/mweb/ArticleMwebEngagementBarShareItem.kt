/*
 * Singleton bar item with ID_SHARE and the share icon, first in the default config.
 */
package com.valsatec.article.ui.mweb

import com.valsatec.article.ui.R

import kotlinx.parcelize.Parcelize

@Parcelize
object ArticleMwebEngagementBarShareItem: ArticleMwebEngagementBarItem(
    id = ID_SHARE,
    iconResId = R.drawable.article_ui_sdk_share
) {
}
