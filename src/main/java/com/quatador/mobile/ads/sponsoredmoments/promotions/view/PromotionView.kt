/*
 * Fills an inflated promotion layout with one promotion's content and wires its user interactions.
 * bind loads the first offer image through Glide, shows or hides the CTA text, fires the
 * impression beacon with an impression event, and attaches tap, CTA and close listeners. Taps go
 * first to a weakly held event listener. If no listener is reachable, handleClick opens either a
 * landing page or a web view, then logs a tap or CTA-click event. The close button hides the
 * layout and can suppress the offer, depending on the PromotionConfig given at construction.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.view

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil
import com.quatador.mobile.ads.sponsoredmoments.promotions.config.PromotionConfig
import com.quatador.mobile.ads.sponsoredmoments.promotions.manager.PromotionManager
import com.quatador.mobile.ads.sponsoredmoments.promotions.model.Promotion
import com.quatador.mobile.ads.sponsoredmoments.promotions.placement.PromotionPlacement.PromotionEvent
import com.quatador.mobile.ads.sponsoredmoments.promotions.placement.PromotionPlacement.onPromotionEventListener
import com.quatador.mobile.ads.sponsoredmoments.promotions.utils.PromotionsUtils
import com.quatador.mobile.ads.sponsoredmoments.ui.callbacks.GlideResourceReadyCallBack
import com.quatador.mobile.ads.sponsoredmoments.ui.component.HotpsotIconDrawable
import com.quatador.mobile.ads.sponsoredmoments.utils.GlideCustomTarget
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils
import com.quatador.mobile.analytics.Config
import java.lang.ref.WeakReference

/**
 * Base Class, which will be used to render any Promo Cards
 */
open class PromotionView(context: Context?, promotionConfig: PromotionConfig?) : View(context),
    PromotionViewFactory {
    /**
     * Kept behind a WeakReference so this view does not keep the listener alive; once it is
     * collected, get() yields null and clicks fall back to handleClick.
     */
    protected var promotionEventListener: WeakReference<onPromotionEventListener?>? = null
    fun setOnPromotionEventListener(eventListener: onPromotionEventListener?) {
        this.promotionEventListener = WeakReference(eventListener)
    }

    protected var promoConfig: PromotionConfig? = promotionConfig

    /**
     * The landing page is used only when a config exists, launchLandingPage is true and
     * isSupportedLandingPage accepts the URL. In that case the click URL is fired as a beacon
     * instead of being opened; otherwise it is opened in a web view. isCta chooses which event is
     * logged afterwards.
     */
    private fun handleClick(context: Context, promotion: Promotion?, isCta: Boolean) {
        if (promoConfig != null && promoConfig!!.launchLandingPage && PromotionsUtils.isSupportedLandingPage(
                context,
                promotion?.landingPageUrl
            )
        ) {
            // Show Landing Page
            PromotionsUtils.openWebPage(context, promotion?.landingPageUrl)

            // Log event
            MiscUtils.fireBeacon(promotion?.clickUrl, MiscUtils.getUserAgentString(context))
        } else {
            // Open click url
            MiscUtils.launchWebView(context, promotion?.clickUrl)
        }

        // Log tap event
        if (isCta) {
            // A CTA-button tap is logged as CTA_CLICK and a tap elsewhere on the layout as TAP;
            // both use the TAP trigger.
            MiscUtils.logOAPromotionsEvent(
                TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_PROMOTION_VIEW_CTA_CLICK,
                Config.EventTrigger.TAP,
                promotion?.placement,
                promotion?.experienceId,
                promotion?.format,
                "monalixa",
                "adobe",
                promotion?.actionData
            )
        } else {
            MiscUtils.logOAPromotionsEvent(
                TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_PROMOTION_VIEW_TAP,
                Config.EventTrigger.TAP,
                promotion?.placement,
                promotion?.experienceId,
                promotion?.format,
                "monalixa",
                "adobe",
                promotion?.actionData
            )
        }
    }

    /**
     * Returns the same promotionLayout it receives. The image loads asynchronously, but the
     * impression beacon and impression event fire on every call, so binding the same promotion
     * twice reports two impressions.
     */
    override fun bind(mainContainer: ViewGroup?, promotion: Promotion?, promotionLayout: View): View {
        // Mandatory fields
        val imageUrl: String? = promotion?.offer?.images?.get(0)?.url
        // Either view may be absent from the layout; each later step checks for null before
        // touching it.
        val promotionImage = promotionLayout.findViewById<ImageView>(R.id.iv_promotion_card_image)
        val promotionCta = promotionLayout.findViewById<TextView>(R.id.tv_promotion_cta)
        if (imageUrl != null && promotionImage != null) {
            // Only the three-argument callback sets the bitmap; the one-argument form does
            // nothing.
            val glideBitmap = object : GlideResourceReadyCallBack {
                override fun onResourceReady(resource: Bitmap) {}
                override fun onResourceReady(
                    resource: Bitmap, imageView: ImageView,
                    drawable: HotpsotIconDrawable?
                ) {
                    imageView.setImageBitmap(resource)
                }
            }
            val glideCustomTarget = GlideCustomTarget<Bitmap>(promotionImage, glideBitmap)
            Glide.with(context).asBitmap().load(imageUrl).into(glideCustomTarget)
        }


        // Optional Fields
        val ctaTextStr = promotion?.ctaText
        // TextUtils.isEmpty treats null as empty, so the CTA is shown only for non-empty text, and
        // the CTA-view event is logged at bind time rather than on tap.
        if (!TextUtils.isEmpty(promotion?.ctaText) && (promotionCta != null)) {
            promotionCta.visibility = VISIBLE
            promotionCta.text = ctaTextStr
            // Log Cta events
            MiscUtils.logOAPromotionsEvent(
                TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_PROMOTION_VIEW_CTA,
                Config.EventTrigger.SCREEN_VIEW,
                promotion?.placement,
                promotion?.experienceId,
                promotion?.format,
                "monalixa",
                "adobe",
                promotion?.actionData
            )
            // Passes this view so the companion handler can reach the listener and the click
            // logic.
            promotionCta.setOnClickListener { v -> handleCtaClick(this, promotion, v) }
        } else if (promotionCta != null) {
            // Hidden so a missing or empty ctaText leaves no CTA visible.
            promotionCta.visibility = GONE
        }

        //Fire Impression
        MiscUtils.fireBeacon(promotion?.impressionUrl, MiscUtils.getUserAgentString(context))
        MiscUtils.logOAPromotionsEvent(
            TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_PROMOTION_VIEW_IMPRESSION,
            Config.EventTrigger.SCREEN_VIEW,
            promotion?.placement,
            promotion?.experienceId,
            promotion?.format,
            "monalixa",
            "adobe",
            promotion?.actionData
        )


        // Set click Listeners
        promotionLayout.setOnClickListener { v -> handleLayoutClick(this, promotion, v) }
        // The close button is optional. Its visibility follows isDismissible, but the click
        // listener is attached even when the button is hidden.
        val close = promotionLayout.findViewById<View>(R.id.feedback_close_button)
        if (promoConfig != null && promoConfig!!.isDismissible) {
            close?.visibility = VISIBLE
        } else {
            close?.visibility = GONE
        }
        close?.setOnClickListener { v -> handleCloseClick(promotionLayout, this, promotion, v) }
        return promotionLayout
    }

    companion object {
        private val TAG = PromotionView::class.java.simpleName
        /**
         * When a listener is reachable, it alone receives the event, with no default navigation or
         * logging. Otherwise handleClick runs with isCta set to true.
         */
        private fun handleCtaClick(promotionView: PromotionView, promotion: Promotion?, getPromoView: View?) {
            // Check if we have a promotionEventListener set
            if (promotionView.promotionEventListener?.get() != null) {
                // Give control Back to parent
                promotionView.promotionEventListener?.get()?.onPromotionEvent(
                    PromotionEvent.PROMOTION_CTA_BUTTON_CLICKED,
                    promotion
                )
            } else {
                promotionView.handleClick(promotionView.context, promotion, true)
            }
        }

        /**
         * Same dispatch as handleCtaClick, but it reports PROMOTION_CLICKED and logs a plain tap.
         */
        private fun handleLayoutClick(promotionView: PromotionView, promotion: Promotion?, getPromoView: View?) {
            // Check if we have a promotionEventListener set
            if (promotionView.promotionEventListener?.get() != null) {
                // Give control Back to parent
                promotionView.promotionEventListener?.get()?.onPromotionEvent(
                    PromotionEvent.PROMOTION_CLICKED,
                    promotion
                )
            } else {
                promotionView.handleClick(promotionView.context, promotion, false)
            }
        }

        /**
         * The layout is always hidden. The offer is suppressed through PromotionManager only when
         * the config exists and enableOfferSuppression is true.
         */
        private fun handleCloseClick(
            promotionLayout: View,
            promotionCardView: PromotionView,
            promotion: Promotion?,
            view: View?
        ) {
            promotionLayout.visibility = View.GONE
            if (promotionCardView.promoConfig != null && promotionCardView.promoConfig!!.enableOfferSuppression)  // Disable offer
            {
                PromotionManager.suppressOffer(promotion?.offer)
            }
        }
    }
}
