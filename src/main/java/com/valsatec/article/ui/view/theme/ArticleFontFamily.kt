package com.valsatec.article.ui.view.theme

/**
 * Util class to define a FontFamily
 */
data class ArticleFontFamily(
    val standardRegular: ArticleFont,
    val standardBold: ArticleFont,
    var standardLight: ArticleFont,
    val standardMedium: ArticleFont,
    val standardSemiBold: ArticleFont,
    val standardBlack: ArticleFont,
    val standardExtraBold: ArticleFont
)
