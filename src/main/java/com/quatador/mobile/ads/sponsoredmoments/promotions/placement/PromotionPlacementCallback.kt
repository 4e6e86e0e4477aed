package com.quatador.mobile.ads.sponsoredmoments.promotions.placement

import android.view.View
import com.quatador.mobile.ads.sponsoredmoments.promotions.status.PromotionServiceError

/** Told by a PromotionPlacement when its promotion view is ready, or when the promotion fails. */
interface PromotionPlacementCallback {
    fun onPromoReady(promotionView: View)

    fun onPromoError(error: PromotionServiceError)
}
