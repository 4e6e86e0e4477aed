/*
 * Builds ArticleFragment instances whose arguments come from the parent class's bundle builder, so
 * that an article is chosen either by UUID or by URL, with the other value left null. The
 * companion functions are static and overloaded for Java callers. Each factory creates a new
 * fragment and sets its arguments before returning it.
 */
package com.valsatec.article.ui.fragment

import android.os.Bundle

import com.valsatec.article.ui.interfaces.IArticleViewConfigProvider

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class ArticleFragment : ArticleContentFragment() {
    companion object {

        /**
         * Builds the arguments bundle for an [ArticleFragment].
         */
        @JvmStatic
        @JvmOverloads
        fun argsBundle(
            uuid: String? = null,
            url: String? = null,
            articleViewConfigProvider: IArticleViewConfigProvider? = null,
            articleParamsBundle: Bundle? = null
        ): Bundle {
            // Passes the values on unchanged, so both factories and direct callers share one
            // bundle layout.
            return ArticleContentFragment.argsBundle(
                uuid,
                url,
                articleViewConfigProvider,
                articleParamsBundle
            )
        }

        @JvmStatic
        @JvmOverloads
        fun createFragmentByUUID(
            uuid: String,
            articleViewConfigProvider: IArticleViewConfigProvider,
            articleParamsBundle: Bundle? = null
        ): ArticleFragment {
            val articleFragment = ArticleFragment()
            // The URL slot is null, so this bundle identifies the article by UUID alone.
            articleFragment.arguments = argsBundle(uuid, null, articleViewConfigProvider, articleParamsBundle)
            return articleFragment
        }

        @JvmStatic
        @JvmOverloads
        fun createFragmentByUrl(
            url: String,
            articleViewConfigProvider: IArticleViewConfigProvider,
            articleParamsBundle: Bundle? = null
        ): ArticleFragment {
            val articleFragment = ArticleFragment()
            // The UUID slot is null, so this bundle identifies the article by URL alone.
            articleFragment.arguments = argsBundle(null, url, articleViewConfigProvider, articleParamsBundle)
            return articleFragment
        }
    }
}
