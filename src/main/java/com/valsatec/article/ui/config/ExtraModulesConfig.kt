/*
 * Groups optional article modules by position: one inside the header, and lists after the body and
 * after the ad. The Builder keeps each value until build() passes all three to the constructor.
 * Lists that are never set stay empty, and an unset header module stays null.
 */
package com.valsatec.article.ui.config

import com.valsatec.article.ui.viewmodel.ArticleModule

class ExtraModulesConfig(
    val inHeaderModule: ArticleModule? = null,
    val afterBodyModules: List<ArticleModule> = emptyList(),
    val afterAdModules: List<ArticleModule> = emptyList()
) {
    class Builder {
        private var inHeaderModule: ArticleModule? = null
        private var afterBodyModules: List<ArticleModule> = emptyList()
        private var afterAdModules: List<ArticleModule> = emptyList()

        fun inHeaderModule(module: ArticleModule?) = apply { this.inHeaderModule = module }

        fun afterBodyModules(modules: List<ArticleModule>) = apply { this.afterBodyModules = modules }

        fun afterAdModules(modules: List<ArticleModule>) = apply { this.afterAdModules = modules }

        fun build() = ExtraModulesConfig(inHeaderModule, afterBodyModules, afterAdModules)
    }
}
