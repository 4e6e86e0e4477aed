/*
 * Singleton bar item with id ID_FONT_SIZE and the small caps font icon, keeping every default.
 */
package com.valsatec.article.ui.mweb

import com.valsatec.article.ui.R

import kotlinx.parcelize.Parcelize

@Parcelize
object ArticleMwebEngagementBarFontSizeItem: ArticleMwebEngagementBarItem(
    id = ID_FONT_SIZE,
    iconResId = R.drawable.article_ui_sdk_caps_small_font_button
) {
}
