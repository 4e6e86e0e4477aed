/*
 * Shows one native ad unit as a bottom banner with a headline and a sponsor line. bindView swaps
 * in a new unit: it reports removal of the previous unit, fills both texts from the new unit's
 * assets and reports it as shown. Taps anywhere on the view are forwarded to whichever unit is
 * bound at that moment.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.flurry.android.internal.AdParams
import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class YSBottomAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val headlineTv: TextView
    private val sponsorTv: TextView

    private var adUnit: YahooNativeAdUnit? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_bottom_ad, this)
        // The listener is set before any unit exists, so taps made before bindView do nothing
        // because of the safe call.
        setOnClickListener {
            adUnit?.notifyClicked(AdParams.EMPTY)
        }
        headlineTv = findViewById(R.id.tv_bottom_ad_headline)
        sponsorTv = findViewById(R.id.tv_bottom_ad_sponsored)
    }

    fun bindView(adUnit: YahooNativeAdUnit) {
        // On the first bind there is no previous unit, so nothing is reported as removed.
        this.adUnit?.notifyRemoved()
        this.adUnit = adUnit
        headlineTv.text = adUnit.getAsset("headline")?.value ?: ""
        // If the source asset is missing, null is passed as the format argument as is.
        sponsorTv.text = string(R.string.ad_sponsored, adUnit.getAsset("source")?.value)

        adUnit.notifyShown(AdParams.EMPTY, this)
    }

    /**
     * Nothing here resets adUnit to null, so this stays true after the first bindView.
     */
    fun isAdBound(): Boolean {
        return adUnit != null
    }
}
