/*
 * Fills a NativeAdView layout with the assets of a GAM native ad. bind checks that the layout
 * really is a NativeAdView and then registers each asset view with it by id. Each view is filled
 * with its asset, or hidden when the ad lacks that asset, and the ad object is attached last. If
 * either check fails, the layout is returned untouched and only an error is logged.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.view

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd
import com.quatador.mobile.ads.sponsoredmoments.models.gam.SMGAMNativeAd

/**
 * Stateless apart from the context; every call to bind works only on the layout it is given.
 */
class SMGAMNativeAdView(context: Context?) : View(context), SMAdViewFactory {
    override fun bind(
        mainContainer: ViewGroup?,
        smAd: SMAd?,
        displayAdLayout: View,
    ): View {
        // Throws if smAd is null or of another ad type; a null nativeAd inside it is handled
        // further down.
        val gamNativeAd = smAd as SMGAMNativeAd
        val nativeAd: NativeAd? = gamNativeAd.gamAd.nativeAd
        // The asset-view properties and setNativeAd belong to NativeAdView, so any other layout is
        // returned unbound.
        if (displayAdLayout !is NativeAdView) {
            Log.e(
                logTag,
                "Failed because nativeAdLayout is not an instance of NativeAdView. Please provide the layout as a NativeAdView.",
            )
            return displayAdLayout
        }

        nativeAd?.let { ad ->
            displayAdLayout.run {
                // These assignments register the views with NativeAdView so it knows which view
                // shows which asset. An id missing from the layout leaves that property null.
                mediaView = findViewById<MediaView>(R.id.ad_media)
                headlineView = findViewById(R.id.ad_headline)
                bodyView = findViewById(R.id.ad_body)
                callToActionView = findViewById(R.id.ad_call_to_action)
                iconView = findViewById(R.id.ad_app_icon)
                priceView = findViewById(R.id.ad_price)
                starRatingView = findViewById(R.id.ad_stars)
                storeView = findViewById(R.id.ad_store)
                advertiserView = findViewById(R.id.ad_advertiser)

                (headlineView as TextView).text = ad.headline

                // Safe call: a layout without ad_media simply shows no media.
                mediaView?.setMediaContent(ad.mediaContent)

                // These assets aren't guaranteed to be in every NativeAd, so it's important to check
                // before trying to display them.
                if (ad.body == null) {
                    bodyView?.visibility = View.GONE
                } else {
                    bodyView?.visibility = View.VISIBLE
                    (bodyView as TextView).text = ad.body
                }

                if (ad.callToAction == null) {
                    callToActionView?.visibility = View.GONE
                } else {
                    callToActionView?.visibility = View.VISIBLE
                    (callToActionView as Button).text = ad.callToAction
                }

                if (ad.icon == null) {
                    iconView?.visibility = View.GONE
                } else {
                    (iconView as ImageView).setImageDrawable(ad.icon?.drawable)
                    iconView?.visibility = View.VISIBLE
                }

                if (ad.price == null) {
                    priceView?.visibility = View.GONE
                } else {
                    priceView?.visibility = View.VISIBLE
                    (priceView as TextView).text = ad.price
                }

                if (ad.store == null) {
                    storeView?.visibility = View.GONE
                } else {
                    storeView?.visibility = View.VISIBLE
                    (storeView as TextView).text = ad.store
                }

                // starRating is a Double, converted for RatingBar; for example, 4.5 becomes 4.5f.
                if (ad.starRating == null) {
                    starRatingView?.visibility = View.GONE
                } else {
                    (starRatingView as RatingBar).rating = ad.starRating!!.toFloat()
                    starRatingView?.visibility = View.VISIBLE
                }

                if (ad.advertiser == null) {
                    advertiserView?.visibility = View.GONE
                } else {
                    (advertiserView as TextView).text = ad.advertiser
                    advertiserView?.visibility = View.VISIBLE
                }

                // Assign native ad object to the native view.
                setNativeAd(ad)
            }
        } ?: run {
            // The layout is still returned, with no assets registered or filled.
            Log.e(logTag, "Failed because gamNativeAd is NULL.")
        }

        return displayAdLayout
    }

    companion object {
        private val logTag: String = SMGAMNativeAdView::class.java.simpleName
    }
}
