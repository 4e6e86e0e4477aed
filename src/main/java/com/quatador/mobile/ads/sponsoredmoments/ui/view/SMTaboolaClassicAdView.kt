package com.quatador.mobile.ads.sponsoredmoments.ui.view

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quatador.mobile.ads.sponsoredmoments.R
import com.quatador.mobile.ads.sponsoredmoments.adsServiceAdapter.taboola.model.TaboolaAd
import com.quatador.mobile.ads.sponsoredmoments.models.SMAd
import com.quatador.mobile.ads.sponsoredmoments.models.taboola.SMTaboolaClassicAd

open class SMTaboolaClassicAdView(context: Context?) : View(context), SMAdViewFactory {

    companion object {
        private val logTag = SMTaboolaClassicAdView::class.java.simpleName
    }

    /**
     * @param smAd SMAd object model, in this class we again do a type check to downcast from
     * generic SMAd to not generate ClassCastException.
     * @return the given {@param displayAdLayout} with the Taboola classic unit attached to its ad container
     */
    override fun bind(mainContainer: ViewGroup?, smAd: SMAd?, displayAdLayout: View): View {

        // A safe cast, so any other SMAd type or a null ad leaves the layout untouched and no
        // ClassCastException is thrown.
        val tblAd: TaboolaAd? = (smAd as? SMTaboolaClassicAd)?.tblAd
        val classicUnit: View? = tblAd?.classicUnit
        displayAdLayout.also {
            if (classicUnit != null) {
                val displayAdContainer = it.findViewById<FrameLayout>(R.id.display_ad_container)
                if (displayAdContainer != null) {
                    try {
                        // Clears the container so that only this classic unit is shown, even when
                        // the layout is bound again.
                        displayAdContainer.removeAllViews()
                        // A view that still has a parent cannot be added to another ViewGroup,
                        // because addView throws. The unit is therefore detached from its previous
                        // container first.
                        val parent = classicUnit.parent
                        (parent as? ViewGroup)?.removeView(classicUnit)
                        displayAdContainer.addView(classicUnit)
                        // The id is set only after the unit is attached, so a failed attach leaves
                        // it unchanged.
                        classicUnit.setId(R.id.taboola_classic_ad_container)
                    } catch (e: Exception) {
                        Log.e(logTag, "Error on attach Taboola classic ad view: $e")
                    }
                }
            }
        }
        return displayAdLayout
    }
}
