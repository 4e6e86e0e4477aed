/*
 * Binds a GAM display ad's view into a caller-supplied layout and keeps its placeholder state in
 * step with the ad's load status. bind hides the layout when the status is FAILED or the ad has no
 * view. Otherwise it moves the ad view into the display container, and while the ad is LOADING it
 * can first add a sized placeholder. removePlaceholderView is called later with the new status and
 * uses the layout and unit string saved by bind, so bind must run first. Both methods send a
 * placeholder telemetry event when the status is FAILED.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.view

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils.GAMUtils
import com.quatador.mobile.ads.sponsoredmoments.analytics.TrackingUtil
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd
import com.quatador.mobile.ads.sponsoredmoments.models.gam.SMGAMDisplayAd
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacementOptions
import com.quatador.mobile.ads.sponsoredmoments.utils.getMaxAdSize
import com.quatador.mobile.analytics.Config

class SMGAMDisplayAdView(
    context: Context?,
    val smAdPlacementOptions: SMAdPlacementOptions,
    var gamAdStatus: GAMUtils.GamAdStatus
) : View(context), SMAdViewFactory {
    private val logTag = "SMGAMDisplayAdView"
    /**
     * Set only by bind; calling removePlaceholderView before bind makes this lateinit read throw.
     */
    lateinit var displayAdLayout: View
    /**
     * Empty when the ad has no config or unit string; it is used only in telemetry payloads.
     */
    lateinit var adUnitString: String

    override fun bind(mainContainer: ViewGroup?, smAd: SMAd?, displayAdLayout: View): View{
        this.displayAdLayout = displayAdLayout
        // This cast sits outside the try block, so a null or non-GAM SMAd throws out of bind.
        val gamAd = (smAd as SMGAMDisplayAd).gamAd
        val gamAdView = gamAd.gamAdView
        adUnitString = gamAd.adConfig?.adUnitString ?: ""

        // FAILED returns before any view lookup, so the container's existing children stay in
        // place while the layout is hidden.
        if (gamAdStatus == GAMUtils.GamAdStatus.FAILED) {
            this.displayAdLayout.visibility = View.GONE
            hashMapOf(
                "adUnitString" to adUnitString,
                "message" to "bind: Ad failed to load"
            ).also {
                GAMUtils.logGAMTelemetryEvent(GAMUtils.GAMEvents.GAM_PLACEHOLDER_EVENT,it)
            }
            return displayAdLayout
        }
        val displayContainer: FrameLayout = displayAdLayout.findViewById(R.id.display_ad_container)
        val displayAdType = displayAdLayout.findViewById<TextView>(R.id.display_ad_type)
        if (gamAdView == null) {
            displayAdLayout.visibility = View.GONE
        } else {
            try {
                // A view can have only one parent, so the ad view is detached from any earlier
                // container before it is re-added; addView would throw otherwise.
                displayContainer.removeAllViews()
                if (gamAdView.parent != null) {
                    val parentAdGAMView = gamAdView.parent as ViewGroup
                    parentAdGAMView.removeView(gamAdView)
                }
                if (gamAdStatus == GAMUtils.GamAdStatus.LOADING && smAdPlacementOptions.enableGAMAdPlaceholder) {
                    // The largest declared ad size is in dp and is scaled by screen density, so
                    // 300x250 at density 2.0 gives a 600x500 px placeholder.
                    val adBannerSize = gamAdView.adSizes.getMaxAdSize()
                    val placeholderParams = FrameLayout.LayoutParams((adBannerSize.width*resources.displayMetrics.density).toInt(), (adBannerSize.height*resources.displayMetrics.density).toInt())
                    displayContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.sm_transparent_background))
                    val placeholderAdContainer = LayoutInflater.from(context).inflate(R.layout.placeholder_advertisement_text, displayContainer, false)
                    placeholderAdContainer.layoutParams = placeholderParams
                    // The placeholder is added before the ad view, so the ad view is drawn above
                    // it.
                    displayContainer.addView(placeholderAdContainer)
                }
                val gamViewParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                gamViewParams.gravity = Gravity.CENTER
                gamAdView.id = R.id.display_ad_gam_view
                gamAdView.layoutParams = gamViewParams
                displayContainer.addView(gamAdView)
                displayAdLayout.visibility = View.VISIBLE
                // The label view is looked up by id and may be absent, hence the safe calls.
                displayAdType?.visibility = if (smAdPlacementOptions.enableGAMAdLabel) View.VISIBLE else View.GONE
                displayAdType?.setOnClickListener {
                    handleInfoIconClick(smAd,it)
                }
            } catch (e: Exception) {
                // An exception here is only logged, so the container may be left partly filled and
                // the layout is still returned.
                Log.e(logTag, "Error on attach GAM display ad view: $e")
            }
        }
        return displayAdLayout
    }
    
    /**
     * Records the new status, then drops the placeholder that bind may have added; a FAILED status
     * also hides the whole layout.
     */
    fun removePlaceholderView(gamAdStatus: GAMUtils.GamAdStatus) {
        this.gamAdStatus = gamAdStatus
        val displayContainer: FrameLayout = displayAdLayout.findViewById(R.id.display_ad_container)
        val placeholderView = displayContainer.findViewById<FrameLayout>(R.id.placeholder_advertisement_text_container)
        displayContainer.removeView(placeholderView)
        if (gamAdStatus == GAMUtils.GamAdStatus.FAILED) {
            displayAdLayout.visibility = View.GONE
            hashMapOf(
                "adUnitString" to adUnitString,
                "message" to "removePlaceholderView: Ad failed to load"
            ).also {
                GAMUtils.logGAMTelemetryEvent(GAMUtils.GAMEvents.GAM_PLACEHOLDER_EVENT,it)
            }
        }
    }

    /**
     * Logs the info-icon tap first, then notifies the ad; the cast assumes bind received an
     * SMGAMDisplayAd.
     */
    private fun handleInfoIconClick(ad: SMAd, it: View?) {
        TrackingUtil.logSponsorsMomentAdEvent(
            TrackingUtil.SMAdEvents.SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED,
            Config.EventTrigger.TAP,
            null
        )
        (ad as SMGAMDisplayAd).notifyAdIconClicked()
    }
}
