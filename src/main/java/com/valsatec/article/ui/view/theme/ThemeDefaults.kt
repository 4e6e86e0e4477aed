/*
 * Hands out prebuilt themes: a new GT America theme on each call, and one Yahoo Sans instance
 * shared by all callers.
 */
package com.valsatec.article.ui.view.theme

object ThemeDefaults {

    fun gtAmerica(
        gtAmericaFontResIds: FontResIds,
        customFontFamily: ArticleFontFamily? = null
    ): ArticleCustomTheme =
        GtAmericaTheme(gtAmericaFontResIds, customFontFamily = customFontFamily)

    val yahooSans: ArticleCustomTheme = YahooSansTheme()
}
