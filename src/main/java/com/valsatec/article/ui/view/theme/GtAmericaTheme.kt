/*
 * Supplies an article theme whose font family is the caller's custom family when one is given,
 * otherwise seven weights built from the supplied font resource ids. Every built weight shares one
 * color pair, batcave in light mode and grey hair in dark mode. The theme id defaults to a fixed
 * string.
 */
package com.valsatec.article.ui.view.theme

import com.valsatec.article.ui.R

class GtAmericaTheme(
    private val fontResIds: FontResIds,
    id: String = "GT_AMERICA_ID",
    customFontFamily: ArticleFontFamily? = null
) : ArticleCustomTheme() {

    private val themeId: String = id
    private val batcaveColorRes = R.color.article_ui_sdk_batcave
    private val greyHairColorRes = R.color.article_ui_sdk_grey_hair

    // Built after the color properties, since createFont reads them
    private val family: ArticleFontFamily = customFontFamily ?: ArticleFontFamily(
        createFont(fontResIds::standardRegular),
        createFont(fontResIds::standardBold),
        createFont(fontResIds::standardLight),
        createFont(fontResIds::standardMedium),
        createFont(fontResIds::standardSemiBold),
        createFont(fontResIds::standardBlack),
        createFont(fontResIds::standardExtraBold)
    )

    /**
     * Calls the provider at once, so each weight's resource id is read a single time while the
     * family is built.
     */
    private fun createFont(resIdProvider: () -> Int) = ArticleFont(
        resIdProvider(),
        color = ArticleModeColor(
            lightModeResId = batcaveColorRes,
            darkModeResId = greyHairColorRes
        )
    )

    override fun fontFamily(): ArticleFontFamily {
        return family
    }

    override val id: String get() = themeId
}
