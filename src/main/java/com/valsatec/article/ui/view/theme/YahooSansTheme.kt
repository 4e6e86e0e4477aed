/*
 * Gives an article theme whose font family comes from a fixed set of seven font resources, one for
 * each weight. An anonymous FontResIds maps each weight to a resource id, and createFont wraps
 * each id in an ArticleFont. The seven fonts are built once, when the object is constructed, into
 * the ArticleFontFamily that fontFamily() returns.
 */
package com.valsatec.article.ui.view.theme

import com.yahoo.android.fonts.R

class YahooSansTheme(id: String = "YAHOO_SANS_ID") :
    ArticleCustomTheme() {

    override val id: String = id

    /**
     * This must stay declared above fontFamily, because properties are initialized in declaration
     * order and fontFamily reads it while being built.
     */
    private val fontResIds = object : FontResIds {
        override fun standardLight() = R.font.yfont_light
        override fun standardRegular() = R.font.yfont_regular
        override fun standardMedium() = R.font.yfont_medium
        override fun standardSemiBold() = R.font.yfont_semi_bold
        override fun standardBold() = R.font.yfont_bold
        override fun standardBlack() = R.font.yfont_black
        override fun standardExtraBold() = R.font.yfont_extra_bold
    }

    // Arguments in ArticleFontFamily order: regular, bold, light, medium, semi-bold, black, extra-bold
    private val fontFamily: ArticleFontFamily = ArticleFontFamily(
        createFont { fontResIds.standardRegular() },
        createFont { fontResIds.standardBold() },
        createFont { fontResIds.standardLight() },
        createFont { fontResIds.standardMedium() },
        createFont { fontResIds.standardSemiBold() },
        createFont { fontResIds.standardBlack() },
        createFont { fontResIds.standardExtraBold() }
    )

    /**
     * Every call returns the same instance built at construction.
     */
    override fun fontFamily(): ArticleFontFamily = fontFamily

    /**
     * Because this is inline, the lambda is not allocated, and each provider runs exactly once.
     */
    private inline fun createFont(resIdProvider: () -> Int): ArticleFont {
        return ArticleFont(resIdProvider())
    }
}
