/*
 * Shows one native ad as a rounded card with a headline, a sponsor line and an optional thumbnail.
 * The constructor builds the fixed look. bindView swaps in an ad unit, fills the views from its
 * named assets and reports impressions, while a click anywhere on the card is reported to
 * whichever unit is currently bound.
 */
package com.yahoo.mobile.client.android.twstock.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone

import com.flurry.android.internal.AdParams
import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.util.ImageLoader
import com.yahoo.mobile.client.android.twstock.util.load

/**
 * Inflate with `layout_pencil_ad`
 */
@StabilityInferred(parameters = 0)
class YSPencilAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var adUnit: YahooNativeAdUnit? = null
    private val thumbnailIv: ImageView
    private val headlineTv: TextView
    private val sponsorTv: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_pencil_ad, this)
        // Before any bindView call adUnit is null, so clicks do nothing.
        setOnClickListener {
            adUnit?.notifyClicked(AdParams.EMPTY)
        }

        thumbnailIv = findViewById(R.id.iv_layout_pencil_ad_thumbnail)
        headlineTv = findViewById(R.id.tv_layout_pencil_ad_headline)
        sponsorTv = findViewById(R.id.tv_layout_pencil_ad_sponsor)

        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(context.getStyledAttrs().getColor(R.attr.ysBackgroundLevel2))
            cornerRadius = 8.dp
        }
        val padding = 12.dpInt
        setPadding(padding, padding, padding, padding)
    }

    fun bindView(adUnit: YahooNativeAdUnit) {
        // The previous unit is told it was removed before being replaced, so each bound unit gets
        // a removal notice when the next one arrives.
        this.adUnit?.notifyRemoved()
        this.adUnit = adUnit

        headlineTv.text = adUnit.getAsset("headline")?.value ?: ""
        // The source asset may be null, and it is passed to the format string as it is.
        sponsorTv.text = string(R.string.ad_sponsored, adUnit.getAsset("source")?.value)
        val thumbnailUrl = adUnit.getAsset("secThumbnailImage")?.value
        thumbnailUrl?.let {
            thumbnailIv.load(it, ImageLoader.Config(placeHolder = R.drawable.placeholder_newslist_thumbnail, roundedCornerRadius = 8.dpInt))
        }
        // Loading happens only for a non-null URL, but an empty string also hides the image, so
        // the headline takes its space.
        thumbnailIv.isGone = thumbnailUrl.isNullOrEmpty()

        adUnit.apply {
            // Reported on every bind, passing this view as the ad's container.
            notifyShown(AdParams.EMPTY, this@YSPencilAdView)
        }
    }
}
