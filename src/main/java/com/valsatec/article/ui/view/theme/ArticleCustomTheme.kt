package com.valsatec.article.ui.view.theme

/**
 * A theme the host app gives the article views: its id and the font family they draw text with.
 */
abstract class ArticleCustomTheme {

    abstract val id: String

    abstract fun fontFamily(): ArticleFontFamily
}
