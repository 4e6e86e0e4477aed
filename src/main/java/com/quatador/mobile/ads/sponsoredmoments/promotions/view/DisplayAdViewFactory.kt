package com.quatador.mobile.ads.sponsoredmoments.promotions.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.quatador.mobile.ads.sponsoredmoments.display.model.DisplayAd

/**
 * Binds a DisplayAd into a layout and returns the layout to be shown.
 */
interface DisplayAdViewFactory {
    /**
     * Bind DisplayAd to DisplayAdLayout
     * @param mainContainer parent view holding promotion layout
     */
    fun bind(
        mainContainer: ViewGroup?,
        displayAd: DisplayAd?,
        displayAdLayout: View
    ): View

    companion object {
        /**
         * Obtain the DisplayAdView for the provider Main Context
         */
        fun createDisplayAdView(context: Context): DisplayAdView {
            // Returns a new instance on every call. Nothing is cached.
            return DisplayAdView(context)
        }
    }
}
