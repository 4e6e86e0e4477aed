/*
 * Wrappers that copy the feature config's overrides into the shared ArticleUIYConfigManager
 * singleton, then query it for in-article module placement. Because overrideConfig is global
 * state, each call assigns it first so the query sees this config's overrides.
 */
package com.valsatec.article.ui.utils

import com.valsatec.article.ui.config.FeatureConfig
import com.valsatec.article.ui.viewmodel.ArticleModule
import com.valsatec.article.ui.yconfig.ArticleUIYConfigManager

object InArticleModulePlacementUtils {

    fun getInArticleModules(featureConfig: FeatureConfig): List<ArticleModule> {
        ArticleUIYConfigManager.overrideConfig = featureConfig.overrideConfig
        // Null entries returned by the manager are dropped.
        return ArticleUIYConfigManager.getInArticleModules(featureConfig.inArticleModulePlacementConfig.modules).filterNotNull()
    }

    fun isRubixEnabled(featureConfig: FeatureConfig): Boolean {
        ArticleUIYConfigManager.overrideConfig = featureConfig.overrideConfig
        return ArticleUIYConfigManager.isRubixEnabled(featureConfig.inArticleModulePlacementConfig.enabled)
    }
}
