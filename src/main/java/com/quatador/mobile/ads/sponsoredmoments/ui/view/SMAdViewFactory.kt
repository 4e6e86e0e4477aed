/*
 * Declares the bind contract that fills a layout with an SMAd's content and returns the resulting
 * view, plus companion functions that construct each concrete ad view. The factories only call
 * constructors, passing placement options and ad status through where a view needs them; the
 * edge-to-edge variant alone is also marked to save its state.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.view

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.gam.utils.GAMUtils
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd
import com.quatador.mobile.ads.sponsoredmoments.ui.SMAdPlacementOptions

interface SMAdViewFactory {
    /**
     * Returns a view based on the sm ad object
     * @param mainContainer ViewGroup in which view needs to be added
     * @param smAd ad object for which the view needs to  be created
     */
    fun bind(mainContainer: ViewGroup?, smAd: SMAd?, displayAdLayout:  View): View

    companion object {
        fun createAdView(context: Context): SMDisplayAdView {
            return SMDisplayAdView(context)
        }

        fun createGAMDisplayAdView(context: Context, mSmAdPlacementOptions: SMAdPlacementOptions, gamAdStatus: GAMUtils.GamAdStatus): SMGAMDisplayAdView {
            return SMGAMDisplayAdView(context, mSmAdPlacementOptions, gamAdStatus)
        }

        fun createGAMNativeAdView(context: Context): SMGAMNativeAdView {
            return SMGAMNativeAdView(context)
        }

        fun createTaboolaClassicAdView(context: Context): SMTaboolaClassicAdView {
            return SMTaboolaClassicAdView(context)
        }

        fun createTaboolaNativeAdView(context: Context): SMTaboolaNativeAdView {
            return SMTaboolaNativeAdView(context)
        }

        fun createGAMEdgeToEdgeAdView(context: Context, mSmAdPlacementOptions: SMAdPlacementOptions): SMGAMEdgeToEdgeAdView {
            val smGAMEdgeToEdgeAdView = SMGAMEdgeToEdgeAdView(context, mSmAdPlacementOptions)
            // Lets the view take part in instance-state saving and restoring, which takes effect
            // only when the view also has an id.
            smGAMEdgeToEdgeAdView.setSaveEnabled(true)
            return smGAMEdgeToEdgeAdView
        }
    }
}
