package com.quatador.mobile.ads.sponsoredmoments.promotions.view

import android.annotation.SuppressLint
import android.content.Context
import com.quatador.mobile.ads.sponsoredmoments.promotions.config.PromotionConfig

/**
 * The promotion of a "native-apps-card" render type. A card fills its layout the way the base
 * PromotionView does.
 */
@SuppressLint("ViewConstructor")
class PromoCardView(context: Context?, promotionConfig: PromotionConfig?) : PromotionView(
    context,
    promotionConfig
)
