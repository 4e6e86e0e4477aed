/*
 * Fills a LinearLayout ad layout with views built from the first Taboola recommendation item of an
 * SMTaboolaClassicAd. It returns the layout unchanged when the ad is null, is another SMAd type,
 * or carries no items. Otherwise it appends the title, thumbnail, branding and description views
 * in that order.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.view

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model.TaboolaAd
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd
import com.quatador.mobile.ads.sponsoredmoments.models.taboola.SMTaboolaClassicAd
import com.taboola.android.tblnative.TBLRecommendationItem

open class SMTaboolaNativeAdView(context: Context?) : View(context), SMAdViewFactory {

    companion object {
        val TAG: String = SMTaboolaNativeAdView::class.java.simpleName
    }

    override fun bind(mainContainer: ViewGroup?, smAd: SMAd?, displayAdLayout: View): View {

        // The cast is unchecked, so a layout that is not a LinearLayout throws ClassCastException,
        // even when smAd is null.
        val nativeView = displayAdLayout as LinearLayout
        if (smAd == null) {
            return nativeView
        }

        val tblAd: TaboolaAd? = (smAd as? SMTaboolaClassicAd)?.tblAd
        // Only the first item is used; a null or empty list leads to the error log below.
        val tblRecommendationItem: TBLRecommendationItem? = tblAd?.tblRecommendationItems?.firstOrNull()
        if (tblRecommendationItem != null) {
            nativeView.addView(tblRecommendationItem.getTitleView(context))
            nativeView.addView(tblRecommendationItem.getThumbnailView(context))
            nativeView.addView(tblRecommendationItem.getBrandingView(context))
            nativeView.addView(tblRecommendationItem.getDescriptionView(context))
        } else {
            Log.e(TAG, "Error: No such Taboola recommendation item returned from server.")
        }

        return nativeView
    }
}
