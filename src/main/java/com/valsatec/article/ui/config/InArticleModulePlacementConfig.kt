/*
 * Configures modules placed inside an article: whether placement is on, which modules to use, and
 * whether slots get test modules. build() supplies a default module list when none was given.
 */
package com.valsatec.article.ui.config

import com.valsatec.article.ui.utils.isReleaseBuild
import com.valsatec.article.ui.viewmodel.ArticleModule

data class InArticleModulePlacementConfig(
    val enabled: Boolean = false,
    val modules: List<ArticleModule> = emptyList(),
    val embedSlotsWithTestModules: Boolean = false
) {
    class Builder {
        private var enabled = false
        private var modules = emptyList<ArticleModule>()
        private var embedSlotsWithTestModules: Boolean = false

        fun enabled(enabled: Boolean) = apply { this.enabled = enabled }

        fun modules(modules: List<ArticleModule>) = apply { this.modules = modules }

        fun embedSlotsWithTestModules(embedSlotsWithTestModules: Boolean) = apply {
            // In release builds the argument is ignored and false is stored, so test modules can
            // only be switched on in other builds.
            this.embedSlotsWithTestModules = if (isReleaseBuild()) false else embedSlotsWithTestModules
        }

        @Suppress("UNCHECKED_CAST")
        fun build(): InArticleModulePlacementConfig {
            // Without configured modules, fall back to a placeholder slot followed by the "smAd" module
            if (modules.isNullOrEmpty()) {
                // The unchecked cast lets a null sit at index 0 of a list typed as non-null
                // ArticleModule, so code reading this list finds null there at runtime.
                modules = listOf(null, ArticleModule.Builder().id("smAd").build()) as List<ArticleModule>
            }
            return InArticleModulePlacementConfig(enabled, modules, embedSlotsWithTestModules)
        }
    }
}
