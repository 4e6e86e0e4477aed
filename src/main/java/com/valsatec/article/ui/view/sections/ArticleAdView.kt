/*
 * Base for ad sections that hold an SMAdPlacement and respond to its callbacks. On hide or error,
 * the view shrinks to 0x0 and is set to GONE. On show, it gets match-parent width and wrap-content
 * height and becomes visible. refreshAd forwards to the placement only while the view is visible.
 * onDestroy drops the placement, the config and the child views. A go-ad-free choice is passed to
 * the article action listener, which is held weakly.
 */
package com.valsatec.article.ui.view.sections

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.quatador.mobile.ads.sponsoredmoments.config.SMAdPlacementConfig
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacement
import com.valsatec.article.ui.extensions.updateOrCreateLayoutParams

abstract class ArticleAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ArticleSectionView(context, attrs, defStyleAttr), SMAdPlacementConfig.ISMAdPlacementCallback {

    protected var smAdPlacementConfig: SMAdPlacementConfig? = null
    protected var smAdPlacement: SMAdPlacement? = SMAdPlacement(context)

    override fun onAdHide() {
        // Collapsing to zero size keeps the hidden ad from taking up space in the article.
        updateOrCreateLayoutParams(this, 0, 0)
        visibility = View.GONE

        // Float modules notify the listener when their height shrinks
        if (floatingModuleState != FloatModuleState.NOT_FLOAT_MODULE && viewUpdateListener != null
            && layoutParams.height >= 0 && layoutParams.height < measuredHeight) {
            viewUpdateListener?.onViewUpdate()
        }
    }

    protected open fun onAdShow(view: View) {}

    override fun onAdError(errorCode: Int) {
        // Any error code is handled the same way as a hide.
        onAdHide()
    }

    open fun refreshAd() {
        if (visibility == View.VISIBLE) {
            smAdPlacement?.refreshAd()
        }
    }

    override fun onDestroy() {
        smAdPlacementConfig = null
        // Once the placement is null, the safe call in refreshAd does nothing after destroy.
        smAdPlacement = null
        removeAllViews()
        super.onDestroy()
    }

    protected open fun onAdShow() {
        updateOrCreateLayoutParams(this, ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        visibility = View.VISIBLE
    }

    override fun onGoPremium() {
    }

    override fun onGoAdFree() {
        // If the listener has already been collected, the weak reference returns null and nothing
        // happens.
        articleActionListener?.get()?.onGoAdFreeOptionSelected(context)
    }
}
