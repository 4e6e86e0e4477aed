/*
 * Entry point that creates the swipe pager fragment and packs both config providers and the
 * optional article parameters into its arguments.
 */
package com.valsatec.article.ui.swipe

import android.os.Bundle
import com.valsatec.article.ui.interfaces.IArticleViewConfigProvider
import com.valsatec.article.ui.swipe.interfaces.IArticleSwipeConfigProvider

class ArticleSwipePagerFragment : ArticleContentSwipePagerFragment() {
    companion object {
        fun create(articleSwipeConfigProvider: IArticleSwipeConfigProvider,
                   articleViewConfigProvider: IArticleViewConfigProvider,
                   articleParamsBundle: Bundle? = null
        ): ArticleSwipePagerFragment {
            // Config travels in the arguments rather than in fields, so it survives the system
            // recreating the fragment.
            return ArticleSwipePagerFragment().apply {
                arguments =
                    argsBundle(
                        articleSwipeConfigProvider,
                        articleViewConfigProvider,
                        articleParamsBundle
                    )
            }
        }
    }
}
