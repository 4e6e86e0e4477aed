/*
 * Shows one native ad unit as a news-list row with a headline, a sponsor line and an optional
 * thumbnail, and reports the ad's lifecycle to the ad unit. bindView first tells the ad it last
 * held that it was removed, then fills the views from the new ad's named assets and marks the ad
 * shown. A click on the row reports a click on the current ad, so bindView must have run before
 * the first click.
 */
package com.yahoo.mobile.client.android.twstock.view.viewholder.newslist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.flurry.android.internal.AdParams
import com.flurry.android.internal.YahooNativeAdUnit
import com.yahoo.mobile.client.android.TWStock.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.twstock.util.ImageLoader
import com.yahoo.mobile.client.android.twstock.util.load

class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(item: YahooNativeAdUnit) {
        // On the first bind nothing is held yet, so the removed notice is skipped.
        if (this::ad.isInitialized) ad.notifyRemoved()
        ad = item

        headlineTextView.text = ad.getAsset("headline")?.value

        with(ad.getAsset("source")?.value) {
            // A missing source still yields the sponsored label, filled with an empty name.
            sponsorNameTextView.text = string(R.string.ad_sponsored, this ?: "")
        }

        thumbnailImageView.also {

            val imgUrl = ad.getAsset("secThumbnailImage")?.value
            // The image is loaded only for a non-null URL. An empty string is still passed to
            // load, but the visibility rule below hides it.
            if (imgUrl != null) {
                it.load(
                    url = imgUrl,
                    config = ImageLoader.Config(
                        R.drawable.placeholder_newslist_thumbnail,
                        8.dpInt)
                )
            }

            // For example, a null or empty URL gives GONE and any other URL gives VISIBLE, so a
            // recycled row never keeps an old thumbnail on show.
            it.visibility = if (imgUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        // The ad this recycled holder held before is notified as removed at the top of bindView;
        // the newly bound ad is notified as shown here.
        ad.notifyShown(AdParams.EMPTY, itemView)
    }

    init {
        // The lambda reads ad when the click happens, so it always reports the ad bound most
        // recently.
        itemView.setOnClickListener { ad.notifyClicked(AdParams.EMPTY) }
    }

    private
    val headlineTextView = itemView.findViewById<TextView>(R.id.tv_listitem_ad_headline)

    private
    val sponsorNameTextView = itemView.findViewById<TextView>(R.id.tv_listitem_ad_sponsored)

    private
    val thumbnailImageView = itemView.findViewById<ImageView>(R.id.iv_listitem_ad_thumbnail)

    private
    lateinit var ad: YahooNativeAdUnit

    companion object {

        fun create(parent: ViewGroup): AdViewHolder =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.listitem_newslist_ad, parent, false)
                .run { AdViewHolder(this) }
    }
}
