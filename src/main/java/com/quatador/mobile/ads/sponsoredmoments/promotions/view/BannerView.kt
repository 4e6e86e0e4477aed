/*
 * Fills an inflated promotion card layout from a Promotion and wires up its interactions. bind
 * picks the image for the current day or night mode, sizes the card to the image's aspect ratio,
 * loads the image with Glide, and shows the CTA, headline and summary only for non-empty text.
 * Every bind call fires the impression beacon and logs an impression event. Taps go to the event
 * listener from PromotionView when one is set; otherwise handleClick opens the destination and
 * logs the tap. promoConfig decides dismissal, offer suppression and landing-page launch.
 */
package com.quatador.mobile.ads.sponsoredmoments.promotions.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil
import com.quatador.mobile.ads.sponsoredmoments.promotions.config.PromotionConfig
import com.quatador.mobile.ads.sponsoredmoments.promotions.manager.PromotionManager
import com.quatador.mobile.ads.sponsoredmoments.promotions.model.Promotion
import com.quatador.mobile.ads.sponsoredmoments.promotions.placement.PromotionPlacement
import com.quatador.mobile.ads.sponsoredmoments.promotions.utils.PromotionsUtils
import com.quatador.mobile.ads.sponsoredmoments.ui.callbacks.GlideResourceReadyCallBack
import com.quatador.mobile.ads.sponsoredmoments.ui.component.HotpsotIconDrawable
import com.quatador.mobile.ads.sponsoredmoments.utils.GlideCustomTarget
import com.quatador.mobile.ads.sponsoredmoments.utils.MiscUtils
import com.quatador.mobile.analytics.Config

/**
 * There is no AttributeSet constructor, so the lint check for view constructors is suppressed and
 * the view cannot be inflated from XML. The layout is passed into bind instead, and promoConfig
 * and promotionEventListener come from PromotionView.
 */
@SuppressLint("ViewConstructor")
class BannerView(context: Context?, promotionConfig: PromotionConfig?) : PromotionView(
    context,
    promotionConfig
) {
    override fun bind(
        mainContainer: ViewGroup?,
        promotion: Promotion?,
        promotionLayout: View
    ): View {
        val nightModeActive = context.resources.configuration
        // The UI mode is read from the current resource configuration, so a bind after a mode
        // change picks the matching image.
        val isNightMode = PromotionsUtils.isNightModeActive(nightModeActive)

        // Null when the promotion or offer is null or the image list is null or empty. All image
        // fields below then stay null and the image steps are skipped.
        val imageIndex = promotion?.offer?.images?.takeIf { it.isNotEmpty() }?.let {
            PromotionsUtils.getImageIndexAccordingToMode(
                isNightMode,
                it
            )
        }

        // URL, width and height all read the same index, so they describe one image entry.
        val url = imageIndex?.let { promotion?.offer?.images?.get(it)?.url }
        val imageWidth = imageIndex?.let {
            // Width and height are strings. A missing or non-numeric value gives null, which skips
            // the ratio step, but the image still loads if a URL exists.
            promotion?.offer?.images?.get(it)?.width?.toIntOrNull()
        }
        val imageHeight = imageIndex?.let {
            promotion?.offer?.images?.get(it)?.height?.toIntOrNull()
        }

        val promotionImageView =
            promotionLayout.findViewById<ImageView>(R.id.iv_promotion_card_image)

        if (imageWidth != null && imageHeight != null) {
            // Float division keeps the fraction. Width "600" and height "400" give 1.5, which is
            // applied as the card's ratio string "1.5".
            val aspectRatio = imageWidth / imageHeight.toFloat()
            val container = promotionLayout.findViewById<ConstraintLayout>(R.id.promotion_card_layout)
            val cardView = promotionLayout.findViewById<CardView>(R.id.cv_promotion_card)
            if (cardView != null && container != null) {
                val constraintSet = ConstraintSet()
                // Cloning from the live layout keeps the card's other constraints, so applyTo
                // changes only the ratio.
                constraintSet.clone(container)
                constraintSet.setDimensionRatio(cardView.id, aspectRatio.toString())
                constraintSet.applyTo(container)
            }
        }

        val promotionCta = promotionLayout.findViewById<TextView>(R.id.tv_promotion_cta)
        val promotionHeadline = promotionLayout.findViewById<TextView>(R.id.tv_promotion_headline)
        val promotionSummary = promotionLayout.findViewById<TextView>(R.id.tv_promotion_summary)

        if (url != null && promotionImageView != null) {
            // Of the two callbacks, only the one that receives the ImageView draws the bitmap; the
            // bitmap-only overload does nothing.
            val mCustomTarget =
                GlideCustomTarget<Bitmap>(promotionImageView, object : GlideResourceReadyCallBack {
                    override fun onResourceReady(resource: Bitmap) {}
                    override fun onResourceReady(
                        resource: Bitmap,
                        imageView: ImageView,
                        backingDrawable: HotpsotIconDrawable?
                    ) {
                        // Display the image into the ImageView
                        imageView.setImageBitmap(resource)
                    }
                })

            Glide.with(context)
                .asBitmap()
                .load(url)
                .into(mCustomTarget)
        }

        val cta = promotion?.ctaText

        // Null or empty CTA text hides the button with GONE so it takes no space. The CTA view
        // event is logged only when the button is shown.
        if (!TextUtils.isEmpty(promotion?.ctaText) && promotionCta != null) {
            promotionCta.visibility = View.VISIBLE
            promotionCta.text = cta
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


            // With a listener present, the click is only handed to it. Navigation and tap logging
            // in handleClick run only when there is no listener.
            promotionCta.setOnClickListener {
                if (promotionEventListener?.get() != null) {
                    promotionEventListener?.get()?.onPromotionEvent(
                        PromotionPlacement.PromotionEvent.PROMOTION_CTA_BUTTON_CLICKED,
                        promotion
                    )
                } else {
                    handleClick(context, promotion, true)
                }
            }
        } else {
            promotionCta?.visibility = View.GONE
        }

        // Impression tracking has no guard, so binding the same promotion again fires the beacon
        // and logs again.
        MiscUtils.fireBeacon(
            promotion?.impressionUrl,
            MiscUtils.getUserAgentString(context)
        )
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

        // The CTA has its own listener, so this one handles taps on the rest of the card, as
        // non-CTA taps.
        promotionLayout.setOnClickListener {
            if (promotionEventListener?.get() != null) {
                promotionEventListener?.get()?.onPromotionEvent(
                    PromotionPlacement.PromotionEvent.PROMOTION_CLICKED,
                    promotion
                )
            } else {
                handleClick(context, promotion, false)
            }
        }

        val headline = promotion?.headline

        // Headline and summary are only ever made visible here. For empty text, their visibility
        // is whatever the layout declares.
        if (!TextUtils.isEmpty(promotion?.headline) && promotionHeadline != null) {
            promotionHeadline.visibility = View.VISIBLE
            promotionHeadline.text = headline
        }

        val summary = promotion?.summary

        if (!TextUtils.isEmpty(promotion?.summary) && promotionSummary != null) {
            promotionSummary.visibility = View.VISIBLE
            promotionSummary.text = summary
        }


        val feedbackLinearLayout =
            promotionLayout.findViewById<View>(R.id.feedback_close_button)


        // Only an explicit true shows the close button; a null config or false hides it.
        if (promoConfig?.isDismissible == true) {
            if (feedbackLinearLayout != null) {
                 feedbackLinearLayout.visibility = View.VISIBLE
            }
        } else {
            if (feedbackLinearLayout != null) {
                feedbackLinearLayout.visibility = View.GONE
            }
        }

        // This listener is set even while the button is hidden. Dismissing only hides this layout,
        // and the offer goes to PromotionManager for suppression only when enableOfferSuppression
        // is true.
        feedbackLinearLayout?.setOnClickListener {
            promotionLayout.visibility = View.GONE
            if (promoConfig?.enableOfferSuppression == true) {
                PromotionManager.suppressOffer(promotion?.offer)
            }
        }
        return promotionLayout
    }

    /**
     * The landing page is opened directly, with the click beacon fired, only when
     * launchLandingPage is true and PromotionsUtils accepts the URL. Otherwise the click URL opens
     * through MiscUtils.launchWebView, with no beacon fired here. ctaClicked picks between the
     * CTA-click event and the plain tap event.
     */
    private fun handleClick(context: Context, promotion: Promotion?, ctaClicked: Boolean) {
        if (promoConfig?.launchLandingPage == true && PromotionsUtils.isSupportedLandingPage(
                context,
                promotion?.landingPageUrl
            )
        ) {
            PromotionsUtils.openWebPage(context, promotion?.landingPageUrl)
            MiscUtils.fireBeacon(promotion?.clickUrl, MiscUtils.getUserAgentString(context))
        } else {
            MiscUtils.launchWebView(
                context,
                promotion?.clickUrl
            )
        }
        if (ctaClicked) {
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
}
