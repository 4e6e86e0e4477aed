package com.valsatec.article.ui.view.theme

/**
 * The font resource of each weight a theme's font family is built from.
 */
interface FontResIds {
    fun standardLight(): Int
    fun standardRegular(): Int
    fun standardMedium(): Int
    fun standardSemiBold(): Int
    fun standardBold(): Int
    fun standardBlack(): Int
    fun standardExtraBold(): Int
}
