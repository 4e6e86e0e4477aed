/*
 * Callback that asks the view model to report an ad, using the index, section index, module type
 * and tracking params fixed at construction.
 */
package com.valsatec.article.ui.view.sections.relatedstories.compose

import com.valsatec.article.ui.utils.ViewUtils

internal class AdVisibilityReporter(private val viewModel: RelatedStoryComposeVM, private val index: Int, private val sectionIndex: Int?, private val moduleType: String, private val additionalTrackingParams: Map<String, String>) :
    Function2<Int, ViewUtils.VisibilitySet?, Unit> {
    override fun invoke(position: Int, visibilitySet: ViewUtils.VisibilitySet?) {
        // Only positions above 5 report, and each such call reports again.
        if (position > 5) {
            viewModel.reportAd(
                index,
                sectionIndex,
                moduleType,
                additionalTrackingParams
            )
        }
    }
}
