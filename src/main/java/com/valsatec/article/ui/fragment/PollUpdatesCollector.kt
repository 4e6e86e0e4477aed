/*
 * Collects live-blog update counts and, for any count above zero, shows the update view on the
 * fragment's ArticleView; a null count is treated as zero.
 */
package com.valsatec.article.ui.fragment

import com.valsatec.article.ui.view.ArticleView
import kotlinx.coroutines.flow.FlowCollector

internal class PollUpdatesCollector(private val fragment: ArticleContentFragment): FlowCollector<Int?> {
    private fun emitPollCount(last: Int?) {

        // update poll button
        if((last ?: 0) > 0) {
            (fragment.articleView as? ArticleView)?.createLiveBlogPollUpdateView()
        }
    }

    override suspend fun emit(value: Int?) {
        emitPollCount(value)
    }
}
