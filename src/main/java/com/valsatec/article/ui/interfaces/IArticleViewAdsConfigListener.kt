package com.valsatec.article.ui.interfaces

import com.valsatec.article.ui.config.AdsConfigPerArticle
import com.valsatec.article.ui.viewmodel.ArticleContent
import com.valsatec.article.ui.viewmodel.SlotInfo

interface IArticleViewAdsConfigListener {
    fun articleViewAdConfigs(adsConfigPerArticle: AdsConfigPerArticle, articleContent: ArticleContent?): AdsConfigPerArticle

    fun slotsConfig(numSlots: Int): List<SlotInfo>
}
