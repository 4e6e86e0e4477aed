/*
 * Runs once a banner ad has loaded. It hooks the fragment's publisher ad layout and scroll
 * listeners onto the publisher ad frame's view tree observer, then calls onLoaded.
 */
package landaZo.core.presentation.flow.preconversation

import android.widget.FrameLayout
import landaZo.common.ads.SPAdSize
import landaZo.core.R
import landaZo.core.domain.appenum.AdProviderType
import landaZo.core.view.PreConversationLayout

internal class BannerAdLoadListener(
    private val container: PreConversationLayout,
    private val fragment: PreConversationFragment,
    private val provider: AdProviderType,
    private val sizes: Array<SPAdSize>,
    private val onLoaded: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // The frame is looked up again for each hook. With no fragment view, both hooks are
        // skipped, but onLoaded still runs.
        fragment.view
            ?.findViewById<FrameLayout>(R.id.landazo_core_publisher_ad_view)
            ?.viewTreeObserver
            ?.addOnGlobalLayoutListener(fragment.publisherAdLayoutListener)
        fragment.view
            ?.findViewById<FrameLayout>(R.id.landazo_core_publisher_ad_view)
            ?.viewTreeObserver
            ?.addOnScrollChangedListener(fragment.publisherAdScrollListener)
        onLoaded()
    }
}
