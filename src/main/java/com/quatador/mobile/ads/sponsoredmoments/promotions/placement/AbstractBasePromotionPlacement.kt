/*
 * Holds the state shared by promotion placements: placement and promotion configs, the loaded
 * promotion, a creation flag, the promotion view with its container, and a scroll-change helper
 * created once per instance. Subclasses fill these fields, and inflateLargeCardLayout combines the
 * context with mMainContainer to build the default promotion view.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.placement

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.listener.helper.ListenScrollChangesHelper
import com.quatador.mobile.ads.sponsoredmoments.promotions.config.PlacementConfig
import com.quatador.mobile.ads.sponsoredmoments.promotions.config.PromotionConfig
import com.quatador.mobile.ads.sponsoredmoments.promotions.model.Promotion

abstract class AbstractBasePromotionPlacement(val context: Context) {
    protected var mPlacementConfig: PlacementConfig? = null
    protected var mPromotionConfig: PromotionConfig? = null
    protected var mPromotion: Promotion? = null
    protected var isPromotionCreated = false
    protected var mPromotionView: View? = null
    protected var mMainContainer: ViewGroup? = null
    protected val mScrollChangesHelper: ListenScrollChangesHelper = ListenScrollChangesHelper()

    protected fun inflateLargeCardLayout(): View {
        // Passing the container with attachToRoot false applies its layout params without adding
        // the view; a null container leaves the view without parent-derived params.
        return LayoutInflater.from(context).inflate(R.layout.promotion_default, mMainContainer, false)
    }

    companion object {
        private val TAG = AbstractBasePromotionPlacement::class.java.simpleName
    }
}
