/*
 * String keys naming the module types an article can hold, kept as compile-time constants so
 * callers can match on them directly.
 */
package com.valsatec.article.ui.constants

object ArticleModuleTypes {
    const val GAM_AD = "gamAd"

    const val SM_AD = "smAd"

    const val MORE_STORIES = "moreStories"
    const val TEST_MODULE = "testModule"
    const val HEADER_SMALL_MODULE = "headerModule"
    const val SPACER = "spacer"
    const val CUSTOM_MODULE_1 = "customModule1"
    const val CUSTOM_MODULE_2 = "customModule2"
    /**
     * From here on each value is its own constant name, while the keys above use camelCase values
     * that can differ from their names (HEADER_SMALL_MODULE is "headerModule").
     */
    const val MODULE_TYPE_ARTICLE_ENGAGEMENT_BAR_UPSELL = "MODULE_TYPE_ARTICLE_ENGAGEMENT_BAR_UPSELL"
    const val MODULE_TYPE_ARTICLE_HEADER_UPSELL = "MODULE_TYPE_ARTICLE_HEADER_UPSELL"
    const val ARTICLE_PUBLISHER_COMPOSABLE = "ARTICLE_PUBLISHER_COMPOSABLE"
    const val ARTICLE_PUBLISHER_COMPOSABLE_LOGO = "ARTICLE_PUBLISHER_COMPOSABLE_LOGO"
    const val ARTICLE_PUBLISHER_COMPOSABLE_TEXT = "ARTICLE_PUBLISHER_COMPOSABLE_TEXT"
}
