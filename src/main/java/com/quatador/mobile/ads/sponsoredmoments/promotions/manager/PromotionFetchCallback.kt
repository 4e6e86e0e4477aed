package com.quatador.mobile.ads.sponsoredmoments.promotions.manager

import com.quatador.mobile.ads.sponsoredmoments.promotions.model.Promotion
import com.quatador.mobile.ads.sponsoredmoments.promotions.status.PromotionServiceError

/** Told by PromotionManager when a promotion is stored for a placement, or when its fetch fails. */
interface PromotionFetchCallback {
    fun onPromoFetched(promotion: Promotion)

    fun onPromoError(error: PromotionServiceError)
}
