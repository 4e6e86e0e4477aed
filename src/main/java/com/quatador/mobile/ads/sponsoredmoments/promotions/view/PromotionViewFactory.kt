/*
 * Declares the bind contract that promotion views implement and, in its companion, picks which
 * PromotionView class to build. The choice is made first from the offer's render type, then from
 * the promotion format for banners; any other promotion gets the base PromotionView.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.quatador.mobile.ads.sponsoredmoments.promotions.config.PromotionConfig
import com.quatador.mobile.ads.sponsoredmoments.promotions.model.Promotion

/**
 * Factory Class to create various promotionView based on PromoFormat
 * This interface can be implemented to provide custom views
 */
interface PromotionViewFactory {
    fun bind(mainContainer: ViewGroup?, promotion: Promotion?, promotionLayout: View): View

    companion object {
        fun createPromotionView(context: Context, promotion: Promotion, mPromotionConfig: PromotionConfig?): PromotionView {
            // The card check runs first, so a "native-apps-card" render type wins even when the
            // format is banner. For example, a null renderType with format equal to BANNER.type
            // yields a BannerView.
            return if ("native-apps-card" == promotion.offer?.renderType) {
                PromoCardView(context, mPromotionConfig)
            } else if ("native-apps-promo-banner" == promotion.offer?.renderType || PromotionFormat.Format.BANNER.type == promotion.format) {
                BannerView(context, mPromotionConfig)
            } else {
                PromotionView(context, mPromotionConfig)
            }
        }
    }
}
