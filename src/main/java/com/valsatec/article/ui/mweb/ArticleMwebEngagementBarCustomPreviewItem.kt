/*
 * Internal singleton bar item with the fixed id custom_item_1 and x icon; other fields default.
 */
package com.valsatec.article.ui.mweb

import com.valsatec.article.ui.R

import kotlinx.parcelize.Parcelize

@Parcelize
internal object ArticleMwebEngagementBarCustomPreviewItem: ArticleMwebEngagementBarItem(id = "custom_item_1", iconResId = R.drawable.article_ui_sdk_x)
